package com.valnotia.educationteacher.mvp.model.bean

/**
 * @Description : 检查更新
 */
class UpgradeResponse(
    val appVersion: String,//	应用版本号
    val updateInfo: String = "",//	版本信息
    val status: String = "",//	 状态
    val downUrl: String = ""//	 下载路径
)
