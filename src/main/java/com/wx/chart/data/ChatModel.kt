package com.wx.chart.data

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

/**
 * 一条一级折线数据。
 *
 * @param datas 线数据，明细。
 * @param listX 线数据对应的X轴数据。
 * @param yCount Y轴值数量。
 * @param xCount X轴值数量。
 * @param offsetx X轴距离左侧与右侧的偏移。
 * @param offsetxLable Y轴标刻数据在X方向的偏移。
 * @param offsety Y轴距离上侧与底侧偏移。
 * @param offsetyLable Y轴标刻数据在Y轴的偏移。
 * @param xLableStep X轴刻度显示的步长，此值须大于0。
 * @param isShowYLine 是否需要绘制Y轴线。
 * @param clickLayerColor 点击数据展示框的背景颜色。
 */
data class ChatModel(
    val datas: List<ChatLineBean>,
    val listX: List<String>,
    val yCount: Int,
    val xCount: Int,
    val offsetx: Float = 10f,
    val offsetxLable: Float = 0f,
    val offsety: Float = 10f,
    val offsetyLable: Float = 10f,
    val xLableStep: Int = 3,
    val isShowYLine: Boolean = true,
    @Stable
    val clickLayerColor: Color = Color(0x80000000)
) {
    /**
     * 最大的Y值。
     */
    fun getMaxY(): Float {
        // Starting from 0 means the result is never negative. With empty datas or no positive
        // values it returns 0, and the chart's Y scale then runs from 0 to 1.
        var max = 0f
        for (line in datas) {
            if (line.getMaxY() > max) {
                max = line.getMaxY()
            }
        }
        return max
    }


}
