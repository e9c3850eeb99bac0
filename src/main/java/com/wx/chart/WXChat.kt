/*
 * Draws a multi-series line chart from a ChatModel on a Compose Canvas and, after a tap, marks the
 * nearest X index with dots, values and a label box. WXChat keeps the tapped index as state, and
 * its tap handler turns the tap's x position into that index. realDrawChart recomputes every scale
 * from the canvas size on each draw. It paints the grid and labels first, then each series with
 * its tap marker and value text, and last the shared label box, X label and vertical touch line.
 * The tap mapping and the drawing must use the same xDiv formula, or taps would select the wrong
 * point.
 */
package com.wx.chart

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer

import com.wx.chart.data.ChatModel
import kotlin.math.roundToInt

/**
 * 折线图，点击时展示最近的X轴索引的数据。
 *
 * @param chart 图表数据。
 * @param modifier 折线图的修饰符。
 */
@Composable
fun WXChat(chart: ChatModel, modifier: Modifier = Modifier) {
    // The measurer is remembered across recompositions and passed to realDrawChart for every axis
    // label and value text.
    val textMeasurer = rememberTextMeasurer()
    //当前点击的X轴索引，-1代表无点击。
    var touchIndex by remember { mutableIntStateOf(-1) }
    // The gesture handler is keyed on chart, so a chart that is not equal to the previous one
    // restarts it with the new offsets and xCount; touchIndex itself is left unchanged.
    Canvas(modifier = modifier.pointerInput(chart) {
        detectTapGestures { offset ->
            //每一个x轴宽度，与realDrawChart一致。
            val xDiv = (size.width - 1.5f * chart.offsetx) / (chart.xCount - 1)
            // Example: width 300, offsetx 10 and xCount 5 give xDiv = 285 / 4 = 71.25; a tap at
            // x=100 gives 90 / 71.25 ≈ 1.26, which rounds to 1. Taps left of the axis round to 0
            // or below and are clamped to 0, and taps past the end are clamped to 4. Only x is
            // used, so a tap at any height selects a point.
            touchIndex = ((offset.x - chart.offsetx) / xDiv).roundToInt().coerceIn(0, chart.xCount - 1)
        }
    }) {
        // The draw block reads touchIndex, so each tap redraws the chart. isTouchLast moves the
        // label box to the left of the last point.
        realDrawChart(
            this, size.width, size.height, chart, textMeasurer, touchIndex,
            touchIndex == chart.xCount - 1
        )
    }
}

/**
 * 绘制折线图。
 *
 * @param onDraw 绘制的Canvas，测量的基准。
 * @param width 总宽度。
 * @param height 总高度。
 * @param chart 图表数据。
 * @param textMeasurer 文本测量。
 * @param touchIndex 当前点击的X轴索引，-1代表无点击。
 * @param isTouchLast 点击的是否为最后一个。
 */
internal fun realDrawChart(
    onDraw: DrawScope,
    width: Float,
    height: Float,
    chart: ChatModel,
    textMeasurer: TextMeasurer,
    touchIndex: Int,
    isTouchLast: Boolean,
) {
    //每一个y轴方格高度
    val heightDiv = (height - 2 * chart.offsety) / chart.yCount
    //Y轴最大值，getMaxY为0时取1，避免除以0。
    val maxY = if (chart.getMaxY() > 0f) chart.getMaxY() else 1f
    //每一个y轴方格值
    val yValue = maxY / chart.yCount
    //每个1数值在画布中y的数值。
    val yAbs = (height - 2 * chart.offsety) / maxY
    //每一个x轴宽度
    val xDiv = (width - 1.5f * chart.offsetx) / (chart.xCount - 1)

    // 绘制Y轴
    if (chart.isShowYLine) {
        // The axes end at width - offsetx/2, and the last data point lies at offsetx +
        // (xCount-1)*xDiv = width - 0.5*offsetx, so it sits exactly on the right end of the X
        // axis.
        onDraw.drawLine(
            color = Color.Black,
            start = Offset(chart.offsetx, height - chart.offsety),
            end = Offset(chart.offsetx, chart.offsety),
            strokeWidth = 2f
        )
    }
    // 绘制X轴
    onDraw.drawLine(
        color = Color.Black,
        start = Offset(chart.offsetx, height - chart.offsety),
        end = Offset(width - chart.offsetx / 2, height - chart.offsety),
        strokeWidth = 2f
    )
    // 绘制Y轴刻
    for (y in 0..chart.yCount) {
        // The range is inclusive, giving yCount+1 lines, with y=0 on the X axis. Example: height
        // 200, offsety 10 and yCount 4 give heightDiv 45 and lines at 190, 145, 100, 55 and 10.
        onDraw.drawLine(
            color = Color.LightGray,
            start = Offset(chart.offsetx, height - chart.offsety - (y * heightDiv)),
            end = Offset(
                width - chart.offsetx / 2, height - chart.offsety - (y * heightDiv)
            ),
            strokeWidth = 1f
        )
        // The top label is yCount * yValue, which equals maxY, so the highest data point lands
        // on the top grid line. String.format uses the default locale, so the separator may be a
        // comma.
        val value = "%.2f".format(y * yValue)
        // Each label is lifted by offsetyLable so it sits above its grid line. Its x comes only
        // from offsetxLable, not from offsetx.
        onDraw.drawText(
            textMeasurer = textMeasurer,
            text = value,
            topLeft = Offset(
                chart.offsetxLable,
                height - chart.offsety - y * heightDiv - chart.offsetyLable
            )
        )
    }
    // 绘制X轴标刻
    for (i in 0 until chart.xCount step chart.xLableStep) {
        // With the default step of 3, labels appear at indices 0, 3, 6 and so on. listX needs at
        // least xCount entries. Each label is shifted 30px left of its point, and its y is set by
        // offsetyLable alone.
        onDraw.drawText(
            textMeasurer = textMeasurer,
            text = chart.listX[i],
            topLeft = Offset(
                chart.offsetx + i * xDiv - 30f,
                height - 3 * chart.offsetyLable
            )
        )
    }
    // One Path is reused for all series and reset after each one is stroked.
    val path = Path()
    // index stacks the value texts: with offsety 10, the X label row is at y=15, series 0 at 25
    // and series 1 at 35.
    for ((index, data) in chart.datas.withIndex()) {
        // A point's x comes from its position xi, not from listX. A value of 0 maps to the X axis
        // and maxY maps to y = offsety.
        for ((xi, y) in data.listY.withIndex()) {
            if (xi == 0) {
                // The first point starts the path. The lineTo that follows adds a zero-length
                // segment at the same point.
                path.moveTo(
                    chart.offsetx,
                    height - y * yAbs - chart.offsety
                )

            }
            path.lineTo(
                x = chart.offsetx + xi * xDiv,
                y = height - y * yAbs - chart.offsety
            )
            // Moving after every segment makes each segment its own subpath, so segments are
            // capped separately rather than joined at corners.
            path.moveTo(
                x = chart.offsetx + xi * xDiv,
                y = height - y * yAbs - chart.offsety
            )

        }
        // Each series is stroked in its own color, 2px wide, before the path is reset for the next
        // one.
        onDraw.drawPath(path = path, color = data.color, style = Stroke(2f))
        //重置
        path.reset()

        // 绘制点击的结果
        if (touchIndex != -1) {

            // 绘制Value数值点。
            onDraw.drawOval(
                color = data.color,
                topLeft = Offset(
                    chart.offsetx + touchIndex * xDiv - 8f,
                    height - chart.offsety - data.listY[touchIndex] * yAbs - 8f
                ),
                size = Size(16f, 16f)
            )
            // On the left side, the text starts at x - 2*offsetx, inside a box that spans from x -
            // 2*offsetx - 10 across 2*offsetx. On the right side, the box starts at x+10 and the
            // text at x+18. The box is drawn after these texts, so it is painted over them.
            if (isTouchLast) {
                //绘制结果左侧
                onDraw.drawText(
                    textMeasurer = textMeasurer,
                    text = "${data.lineTitle}:${"%.2f".format(data.listY[touchIndex])}",
                    topLeft = Offset(
                        chart.offsetx + touchIndex * xDiv - 2 * chart.offsetx,
                        (index + 2.5f) * (chart.offsety)
                    ),
                    style = TextStyle(color = data.color)
                )
            } else {
                //绘制结果右侧
                onDraw.drawText(
                    textMeasurer = textMeasurer,
                    text = "${data.lineTitle}:${"%.2f".format(data.listY[touchIndex])}",
                    topLeft = Offset(
                        chart.offsetx + touchIndex * xDiv + 18f,
                        (index + 2.5f) * (chart.offsety)
                    ),
                    style = TextStyle(color = data.color)
                )

            }

        }
    }
    path.close()

    // 绘制点击背景颜色与数据
    if (touchIndex != -1) {
        //数据展示框的颜色背景。
        if (isTouchLast) {
            //绘制背景颜色
            onDraw.drawRect(
                color = chart.clickLayerColor,
                topLeft = Offset(
                    chart.offsetx + touchIndex * xDiv - 2 * chart.offsetx - 10f,
                    chart.offsety
                ),
                size = Size(
                    2 * chart.offsetx,
                    (chart.datas.size + 1.5f) * (chart.offsety)
                )
            )
            //绘制文字
            onDraw.drawText(
                textMeasurer = textMeasurer,
                text = chart.listX[touchIndex],
                topLeft = Offset(
                    chart.offsetx + touchIndex * xDiv - 2 * chart.offsetx,
                    1.5f * chart.offsety
                ),
                style = TextStyle(color = Color.Black)
            )
        } else {
            //绘制背景颜色
            onDraw.drawRect(
                color = chart.clickLayerColor,
                topLeft = Offset(
                    chart.offsetx + touchIndex * xDiv + 10f,
                    chart.offsety
                ),
                size = Size(
                    2 * chart.offsetx,
                    (chart.datas.size + 1.5f) * (chart.offsety)
                )
            )
            //绘制文字
            onDraw.drawText(
                textMeasurer = textMeasurer,
                text = chart.listX[touchIndex],
                topLeft = Offset(
                    chart.offsetx + touchIndex * xDiv + 18f,
                    1.5f * chart.offsety
                ),
                style = TextStyle(color = Color.Black)
            )
        }
        //绘制触摸线
        onDraw.drawLine(
            color = Color.Black,
            start = Offset(
                chart.offsetx + touchIndex * xDiv,
                height - chart.offsety
            ),
            end = Offset(
                chart.offsetx + touchIndex * xDiv,
                chart.offsety
            ),
            strokeWidth = 2f
        )
    }

}
