// Stand-in for com.appyvet:materialrangebar (Maven Central serves no version of it): the members that
// PriceRangeDisplayableItem calls. A bar with two pins on the ticks tickStart..tickEnd, one unit
// apart; dragging moves the nearer pin and reports to the listener as the real bar does.
package com.appyvet.materialrangebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

class RangeBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnRangeBarChangeListener {
        fun onRangeChangeListener(rangeBar: RangeBar?, leftPinIndex: Int, rightPinIndex: Int, leftPinValue: String?, rightPinValue: String?)
        fun onTouchStarted(rangeBar: RangeBar)
        fun onTouchEnded(rangeBar: RangeBar)
    }

    private var listener: OnRangeBarChangeListener? = null
    private var drawTicks = true
    private var start = 1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; strokeWidth = 4f }
    private var draggingLeft = true

    val tickStart: Float get() = start
    var tickEnd = 5f
        set(value) {
            field = value
            resetPins()
        }
    var leftIndex = 0
        private set
    var rightIndex = tickCount - 1
        private set

    private val tickCount get() = (tickEnd - start).toInt() + 1

    fun setTickStart(tickStart: Float) {
        start = tickStart
        resetPins()
    }

    fun setDrawTicks(drawTicks: Boolean) {
        this.drawTicks = drawTicks
        invalidate()
    }

    fun setOnRangeBarChangeListener(listener: OnRangeBarChangeListener) {
        this.listener = listener
    }

    /**
     * Values outside tickStart..tickEnd are clamped onto the end ticks here, unlike the library's
     * bar, which throws IllegalArgumentException for them.
     */
    fun setRangePinsByValue(leftPinValue: Float, rightPinValue: Float) {
        setPins((leftPinValue - start).toInt(), (rightPinValue - start).toInt())
    }

    private fun resetPins() = setPins(0, tickCount - 1)

    private fun setPins(left: Int, right: Int) {
        leftIndex = left.coerceIn(0, maxOf(tickCount - 1, 0))
        rightIndex = right.coerceIn(leftIndex, maxOf(tickCount - 1, 0))
        listener?.onRangeChangeListener(this, leftIndex, rightIndex, value(leftIndex), value(rightIndex))
        invalidate()
    }

    private fun value(index: Int) = (start + index).roundToInt().toString()

    private fun x(index: Int) = paddingLeft + (width - paddingLeft - paddingRight) * index / maxOf(tickCount - 1, 1).toFloat()

    private fun index(x: Float) = ((x - paddingLeft) / (width - paddingLeft - paddingRight) * (tickCount - 1)).roundToInt()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                draggingLeft = abs(event.x - x(leftIndex)) <= abs(event.x - x(rightIndex))
                listener?.onTouchStarted(this)
            }
            MotionEvent.ACTION_MOVE -> if (draggingLeft) setPins(minOf(index(event.x), rightIndex), rightIndex)
            else setPins(leftIndex, maxOf(index(event.x), leftIndex))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onTouchEnded(this)
        }
        return true
    }

    /**
     * Draws only a gray line, tick dots and two plain circles, while the library's bar draws its
     * pins with their values shown on them.
     */
    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        canvas.drawLine(x(0), y, x(tickCount - 1), y, paint)
        if (drawTicks) for (i in 0 until tickCount) canvas.drawCircle(x(i), y, 4f, paint)
        canvas.drawCircle(x(leftIndex), y, 16f, paint)
        canvas.drawCircle(x(rightIndex), y, 16f, paint)
    }
}
