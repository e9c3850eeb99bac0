/*
 * Renders WXChat into a 400 by 300 offscreen scene and checks the resulting pixels. It checks that
 * each line is drawn in its own colour, that isShowYLine toggles the Y axis and that zero values
 * sit on the X axis. It also checks that a tap highlights the nearest index with a translucent box
 * placed inside the chart. Every pixel check samples a 5 by 5 neighbourhood to tolerate
 * antialiasing.
 */
package com.wx.chart

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PixelMap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.use
import com.wx.chart.data.ChatLineBean
import com.wx.chart.data.ChatModel
import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class WXChatTest {
    // 400 x 300, offsetx 60, offsety 30: xDiv = (400 - 90) / 4 = 77.5, yAbs = (300 - 60) / 80 = 3,
    // so the points stand at x = 60 + i * 77.5 and y = 270 - value * 3.
    private val red = ChatLineBean(listOf(10f, 20f, 30f, 40f, 20f), Color.Red, "A")
    /**
     * Blue's 80 is the largest value across both lines, which gives the 80 in the yAbs divisor
     * above.
     */
    private val blue = ChatLineBean(listOf(40f, 30f, 20f, 10f, 80f), Color.Blue, "B")
    private val chart = ChatModel(
        datas = listOf(red, blue),
        listX = listOf("一", "二", "三", "四", "五"),
        yCount = 4,
        xCount = 5,
        offsetx = 60f,
        offsety = 30f,
        xLableStep = 1
    )

    /**
     * Renders the current frame and reads it back, so call it again after a tap to see the redraw.
     */
    private fun ImageComposeScene.pixels(): PixelMap = render().toComposeImageBitmap().toPixelMap()

    private fun scene(model: ChatModel) = ImageComposeScene(400, 300) {
        WXChat(model, Modifier.fillMaxSize())
    }

    /** (x, y) 附近是否有接近 color 的像素（抗锯齿）。 */
    private fun PixelMap.has(x: Float, y: Float, color: Color): Boolean =
        (-2..2).any { dx ->
            (-2..2).any { dy ->
                val p = this[x.toInt() + dx, y.toInt() + dy]
                // All four channels, alpha included, must lie within 0.15 of the target colour.
                abs(p.red - color.red) < 0.15f && abs(p.green - color.green) < 0.15f &&
                    abs(p.blue - color.blue) < 0.15f && abs(p.alpha - color.alpha) < 0.15f
            }
        }

    /**
     * Presses and releases at y 250, inside the plot just above the X axis at 270, so only x
     * decides which index is chosen.
     */
    private fun ImageComposeScene.tap(x: Float) {
        sendPointerEvent(PointerEventType.Press, Offset(x, 250f))
        sendPointerEvent(PointerEventType.Release, Offset(x, 250f))
    }

    @Test
    fun drawsEachLineInItsColourAndTheYAxis() {
        scene(chart).use { scene ->
            val pixels = scene.pixels()
            // Red index 1 (value 20) lands at x 60 + 77.5 = 137.5 and y 270 - 60 = 210.
            assertTrue(pixels.has(137.5f, 270f - 20f * 3, Color.Red))
            // Blue index 3 (value 10) lands at x 292.5 and y 240.
            assertTrue(pixels.has(292.5f, 270f - 10f * 3, Color.Blue))
            // Black at x 60, mid-height, is taken as the Y axis, and the next scene turns it off.
            assertTrue(pixels.has(60f, 120f, Color.Black))
        }
        scene(chart.copy(isShowYLine = false)).use { scene ->
            assertFalse(scene.pixels().has(60f, 120f, Color.Black))
        }
        // 所有值为0时，线落在X轴上。
        scene(chart.copy(datas = listOf(red.copy(listY = List(5) { 0f })))).use { scene ->
            assertTrue(scene.pixels().has(100f, 270f, Color.Red))
        }
    }

    @Test
    fun tapHighlightsTheNearestIndexWithTheBoxInsideTheChart() {
        // Half-transparent black, the colour the data box is expected to have.
        val box = Color(0x80000000)
        scene(chart).use { scene ->
            assertFalse(scene.pixels().has(215f, 240f, Color.Black))

            // 200 is nearer to index 2 (x 215) than to index 1 (x 137.5).
            scene.tap(200f)
            var pixels = scene.pixels()
            // Black near the bottom at x 215 is the touch line for index 2.
            assertTrue(pixels.has(215f, 240f, Color.Black))
            // The box is expected right of the touch line (x 235) and not left of it (x 195).
            assertTrue(pixels.has(235f, 130f, box))
            assertFalse(pixels.has(195f, 130f, box))

            // The last index (x 370) puts the box on the left of the touch line.
            scene.tap(395f)
            // Tapping at 395, beyond the last point, still selects index 4 at x 370.
            pixels = scene.pixels()
            assertTrue(pixels.has(370f, 240f, Color.Black))
            assertTrue(pixels.has(350f, 130f, box))
            assertFalse(pixels.has(390f, 130f, box))
        }
    }
}
