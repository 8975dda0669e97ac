package com.valnotia.educationteacher.mvp.model.bean

/**
 * @Description  生涯首页的对象
 */
class CareerMainResponse (
    val name:String?,//名字
    val headPortrait:String?,//头像
    val messageList:MutableList<PageInfoResponse.MessageInfo> = mutableListOf(),//生涯首页列表
    val messageTotalPage:String//生涯首页列表 总页数
)
