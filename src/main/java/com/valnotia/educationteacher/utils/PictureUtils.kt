/*
 * Launches the PictureSelector picker in several preset modes and re-encodes images as JPEG under
 * a size cap. Every launcher ends with forResult(PictureConfig.CHOOSE_REQUEST), so the hosting
 * fragment or activity must read the selection in onActivityResult under that one request code and
 * cannot tell the modes apart by it. The plain gallery and camera pairs differ only in host type,
 * while the header variants crop to a 1:1 frame with a circular overlay. compressImage works on
 * file paths and does not depend on the launchers.
 */
package com.valnotia.educationteacher.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.constant.ConstantGlobal
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.orhanobut.logger.Logger

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class PictureUtils {
    companion object {

        /**
         * Opens an image-only gallery allowing up to maxChoose picks (default from
         * ConstantGlobal), four per row, with preview and compression on, and no camera button,
         * cropping or GIFs; thumbnails load at 160x160.
         */
        fun getAlbumConfig(fragment: Fragment, maxChoose: Int = ConstantGlobal.MAX_CHOOSE_PHOTO_COUNT) {
            PictureSelector.create(fragment)
                    .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_white_style) //主题样式
                    .enableCrop(false) //是否裁剪
                    .maxSelectNum(maxChoose) //最大图片选择数量
                    .imageSpanCount(4) //每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选
                    .previewImage(true) //是否可预览图片
                    .imageFormat(".png")
                    .previewEggs(true) //预览图片时 是否增强左右滑动图片体验
                    .previewVideo(false) //是否可预览视频
                    .enablePreviewAudio(false)//是否可播放音频
                    .isCamera(false)//是否显示拍照按钮
                    .compress(true) //是否压缩
                    .cropCompressQuality(50)//压缩质量
                    .glideOverride(160, 160) // 显示大小
                    .isGif(false)//是否显示gif图片
                    .circleDimmedLayer(false) // 是否圆形裁剪
                    .openClickSound(false)// 是否开启点击声音
                    .forResult(PictureConfig.CHOOSE_REQUEST) // 结果回调onActivityResult
        }


        /**
         * Same gallery setup as the fragment version, but the result returns to this activity's
         * onActivityResult.
         */
        fun getAlbumConfig(activity: AppCompatActivity, maxChoose: Int = ConstantGlobal.MAX_CHOOSE_PHOTO_COUNT) {
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_white_style) //主题样式
                    .enableCrop(false) //是否裁剪
                    .maxSelectNum(maxChoose) //最大图片选择数量
                    .imageSpanCount(4) //每行显示个数
                    .imageFormat(".png")
                    .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选
                    .previewImage(true) //是否可预览图片
                    .previewEggs(true) //预览图片时 是否增强左右滑动图片体验
                    .previewVideo(false) //是否可预览视频
                    .enablePreviewAudio(false)//是否可播放音频
                    .isCamera(false)//是否显示拍照按钮
                    .compress(true) //是否压缩
                    .cropCompressQuality(50)//压缩质量
                    .glideOverride(160, 160) // 显示大小
                    .isGif(false)//是否显示gif图片
                    .circleDimmedLayer(false) // 是否圆形裁剪
                    .openClickSound(false)// 是否开启点击声音
                    .forResult(PictureConfig.CHOOSE_REQUEST) // 结果回调onActivityResult
        }


        /**
         * Takes one photo with the camera and returns it compressed as PNG, with no theme or crop
         * set.
         */
        fun openCamera(fragment: Fragment) {
            PictureSelector.create(fragment)
                    .openCamera(PictureMimeType.ofImage())
                    .imageFormat(".png")
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }

        /**
         * Activity-hosted counterpart of the fragment camera launcher; only the builder call order
         * differs.
         */
        fun openCamera(activity: AppCompatActivity) {
            PictureSelector.create(activity)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .imageFormat(".png")
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }

        /**
         * Camera capture for an avatar: the shot is cropped square under a circular overlay,
         * without rotation, frame or grid, then compressed at quality 30 unless it is under 20 KB.
         */
        fun openCameraForHeader(activity: AppCompatActivity) {
            PictureSelector.create(activity)
                    .openCamera(PictureMimeType.ofImage())
                    .theme(R.style.picture_white_style)// 主题样式设置 具体参考 values/styles
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .rotateEnabled(false) // 裁剪是否可旋转图片
                    .imageFormat(".png")
                    .circleDimmedLayer(true)// 是否圆形裁剪
                    .showCropFrame(false)// 是否显示裁剪矩形边框
                    .showCropGrid(false)// 是否显示裁剪矩形网格
                    .withAspectRatio(1, 1)// 裁剪宽高比 1:1
                    .cropCompressQuality(30)// 裁剪压缩质量
                    .minimumCompressSize(20)// 小于20kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }

        /**
         * Single-image gallery pick for an avatar, with the same square circular crop and
         * compression as openCameraForHeader, and no preview, camera button or GIFs.
         */
        fun openAlbumForHeader(activity: AppCompatActivity) {
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_white_style)// 主题样式设置 具体参考 values/styles
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .cropCompressQuality(30)// 裁剪压缩质量
                    .withAspectRatio(1, 1)// 裁剪宽高比 1:1
                    .minimumCompressSize(20)// 小于20kb的图片不压缩
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                    .imageFormat(".png")
                    .showCropFrame(false)// 是否显示裁剪矩形边框
                    .showCropGrid(false)// 是否显示裁剪矩形网格
                    .previewImage(false)// 是否可预览图片
                    .previewEggs(false)//预览图片时 是否增强左右滑动图片体验
                    .enablePreviewAudio(false)// 是否可播放音频
                    .isCamera(false)// 是否显示拍照按钮
                    .glideOverride(160, 160)// 显示大小
                    .isGif(false)// 是否显示gif图片
                    .circleDimmedLayer(true)// 是否圆形裁剪
                    .openClickSound(false)// 是否开启点击声音
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }

        /**
         * Writes the image at fileName to outPath as JPEG, lowering quality until the encoded size
         * in whole KB is at most fileSize or quality reaches 5. Returns the final compress result,
         * or false on any exception, including an undecodable input whose null bitmap fails on
         * compress.
         */
        fun compressImage(fileName: String, outPath: String, fileSize: Int): Boolean {
            try {
                val bitmap = BitmapFactory.decodeFile(fileName);
                val baos = ByteArrayOutputStream()
                // This quality-100 encode is only measured; the file is always written by a later,
                // separate encode.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                var options = 95  // JPEG quality, lowered in steps of 5 until the output fits
                // Integer division floors the size, so 1,500 bytes counts as 1 KB. Example with
                // fileSize 200: a 600 KB first pass makes the loop encode at 90; if that gives 180
                // KB the loop stops and 90 is used. If the first pass already fits, the loop never
                // runs and the file is written at 95.
                while (baos.toByteArray().size / 1024 > fileSize && options > 5) {  // Compare in KB
                    baos.reset() // Reinitialize the ByteArrayOutputStream to the size 0
                    options -= 5;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
                }
                // Only the file itself is created, not parent folders, so a missing directory
                // throws here and the method returns false.
                val file = File(outPath)
                if (!file.exists()) {
                    file.createNewFile()
                }
                Logger.e("options:"+options)
                val fos = FileOutputStream(file)
                // use closes the stream even if compress throws; the chosen quality is encoded
                // again straight into the file.
                return fos.use { bitmap.compress(Bitmap.CompressFormat.JPEG, options, it) }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
    }
}
