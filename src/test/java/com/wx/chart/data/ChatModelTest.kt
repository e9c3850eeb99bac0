/*
 * Checks that ChatModel.getMaxY looks across every line rather than only the first.
 */
package com.wx.chart.data

import androidx.compose.ui.graphics.Color
import kotlin.test.Test
import kotlin.test.assertEquals

class ChatModelTest {
    @Test
    fun getMaxYTakesTheLargestValueOfAllLines() {
        val chart = ChatModel(
            datas = listOf(
                ChatLineBean(listOf(3f, 7f, 5f), Color.Red, "A"),
                ChatLineBean(listOf(2f, 1f, 9.5f), Color.Blue, "B"),
                ChatLineBean(listOf(4f, 8f, 6f), Color.Green, "C")
            ),
            listX = listOf("1", "2", "3"),
            yCount = 4,
            xCount = 3
        )
        // The 9.5 sits in line B, so taking the first line alone would give 7 and fail.
        assertEquals(9.5f, chart.getMaxY())
    }
}
