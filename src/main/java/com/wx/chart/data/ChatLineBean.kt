/*
 * Holds one line's Y values, colour and title, and scans listY once to find its largest value.
 */
package com.wx.chart.data

import androidx.compose.ui.graphics.Color

/**
 * 一条折线数据。
 *
 * @param listY 线的Y轴数据，按位置与ChatModel.listX对应。
 * @param color 线、数值点与数值文字的颜色。
 * @param lineTitle 线的名称，点击时以“名称:数值”展示。
 */
data class ChatLineBean(
    val listY: List<Float>,
    val color: Color,
    val lineTitle: String
) {
    /**
     * 最大的Y值。
     */
    fun getMaxY(): Float {
        // Starting at 0 means an empty or all-negative listY returns 0f.
        var max = 0f
        for (y in listY) {
            if (y > max) {
                max = y
            }
        }
        return max
    }
}
