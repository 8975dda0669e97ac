package com.valnotia.educationteacher.dialog

/**
 * Receives taps from PhotoChooseDialog and DoOtherDialog; DoOtherDialog also uses onOpenAlbum for
 * its single action row.
 */
interface PhotoDialogClickListener {
    /**
     * 相册
     */
    fun onOpenAlbum()

    /**
     * 拍照
     */
    fun onCamera()


    /**
     * 取消
     */
    fun onCancel()
}
