/*
 * Opens a desktop window that draws two five-point lines over weekday labels by handing one
 * ChatModel to WXChat.
 */
package com.wx.chart

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import com.wx.chart.data.ChatLineBean
import com.wx.chart.data.ChatModel

/**
 * 示例：在窗口中展示两条折线，点击查看数据。
 */
fun main() = application {
    // Each listY has one value per listX label, xLableStep 1 labels every X point, and offsetx and
    // offsety set the plot's margins in pixels.
    val chart = ChatModel(
        datas = listOf(
            ChatLineBean(listOf(12f, 30f, 22f, 41f, 35f), Color.Red, "收入"),
            ChatLineBean(listOf(8f, 15f, 27f, 19f, 46f), Color.Blue, "支出")
        ),
        listX = listOf("周一", "周二", "周三", "周四", "周五"),
        yCount = 5,
        xCount = 5,
        offsetx = 60f,
        offsety = 30f,
        xLableStep = 1
    )
    // Closing the window ends the whole application through exitApplication.
    Window(onCloseRequest = ::exitApplication, title = "WXChat") {
        WXChat(chart, Modifier.fillMaxSize())
    }
}
