/*
 * Shows floating "like" hearts. The constructor inflates the like layout, measures the like icon,
 * decodes the heart images and builds a path animator from the styled attributes. Each addFavor
 * call creates a heart view with a randomly chosen image, tints it when imgColor is set, and hands
 * it to the animator. The animator's start point comes from the measured icon size plus a small
 * random horizontal offset chosen once per build. Replacing drawableIds reloads every image array.
 */
package com.baijiayun.liveshow.ui.toolbox.like

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.baijiayun.liveshow.ui.R
import com.baijiayun.liveuibase.utils.DisplayUtils
import java.util.Random

class TCHeartLayout(mContext: Context, private var mAttributeSet: AttributeSet) : RelativeLayout(mContext, mAttributeSet) {


    /**
     * Built in init from the styled attributes and animalTime, and rebuilt whenever the duration
     * changes; addFavor depends on it being set.
     */
    private var mAnimator: TCAbstractPathAnimator? = null

    private val mRandom = Random()

    //x轴中心
    private var initX: Int = 0

    //点赞原图宽高
    private var dHeight: Int = 0
    private var dWidth: Int = 0
    private var textHight: Int = 0
    private var pointx: Int = 0
    private var defStyleAttr: Int = 0
    var imgColor: Int = 0

    /**
     * Assigning a new array also decodes its images, so the bitmap arrays always match its length.
     */
    var drawableIds = intArrayOf(R.drawable.bjls_ic_heart1, R.drawable.bjls_ic_heart2,
            R.drawable.bjls_ic_heart3, R.drawable.bjls_ic_heart4, R.drawable.bjls_ic_heart5)
        set(value) {
            field = value
            initHeartDrawable()
        }

    private var animalTime = 1500

    /**
     * Decoded bitmaps and their drawables, index-aligned with drawableIds.
     */
    private var mHearts: Array<Bitmap?>? = null

    private var mHeartsDrawable: Array<BitmapDrawable?>? = null

    /**
     * Order matters: findViewById sets textHight and the icon size, which init then passes to the
     * animator config.
     */
    init {
        findViewById(mContext)
        initHeartDrawable()
        init(mAttributeSet, defStyleAttr)
    }

    private fun findViewById(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.bjy_show_layout_like, this)
        val options = BitmapFactory.decodeResource(resources, R.drawable.bjls_ic_like)
        dHeight = options.width
        dWidth = options.height
        // Start height is 30dp plus half the icon's measured size; for example, at density 2 with
        // a 100px icon, 60 + 50 = 110px.
        textHight = DisplayUtils.dip2px(context, 30f) + dHeight / 2
        pointx = dWidth
        options.recycle()
    }

    private fun init(attrs: AttributeSet, defStyleAttr: Int) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TCHeartLayout, defStyleAttr, 0)
        initX = 0
        // Random horizontal offset in the range -10..9, which replaces the value set in
        // findViewById.
        pointx = mRandom.nextInt(20) - 10
        val config = TCAbstractPathAnimator.Config.fromTypeArray(a, initX, textHight, pointx, dWidth, dHeight)
        config.animDuration = animalTime
        mAnimator = TCPathAnimator(config)
        a.recycle()
    }

    /**
     * Stops every child's animation before removing the children, so no running heart outlives
     * this call.
     */
    override fun clearAnimation() {
        val childCount = childCount
        for (i in 0 until childCount) {
            getChildAt(i).clearAnimation()
        }
        removeAllViews()
    }


    /**
     * Rebuilds the animator, because the duration is copied into the config only when init runs.
     */
    private fun setAnimalTime(animalTime: Int) {
        this.animalTime = animalTime
        init(mAttributeSet, defStyleAttr)
    }

    private fun resourceLoad() {
        mHearts = arrayOfNulls(drawableIds.size)
        mHeartsDrawable = arrayOfNulls(drawableIds.size)
        drawableIds.indices.forEach { i ->
            mHearts!![i] = BitmapFactory.decodeResource(resources, drawableIds[i])
            mHeartsDrawable!![i] = BitmapDrawable(resources, mHearts!![i])
        }
    }


    /**
     * sDrawables lives in the companion, so each new layout or drawableIds change overwrites it
     * for all instances.
     */
    private fun initHeartDrawable() {
        sDrawables = arrayOfNulls(drawableIds.size)
        drawableIds.indices.forEach { i -> sDrawables!![i] = ContextCompat.getDrawable(context, drawableIds[i]) }
        resourceLoad()
    }

    fun addFavor(marginEnd: Int) {
        val heart = TCHeartView(context)
        val drawableNum = drawableIds.size
        // nextInt already returns a value in 0 until size, so the modulo leaves it unchanged; an
        // empty drawableIds makes nextInt throw.
        val bgId = mRandom.nextInt(drawableNum) % drawableNum
        heart.setDrawable(mHeartsDrawable?.get(bgId))
        if (imgColor != 0) {
            heart.setColor(imgColor)
        }
        mAnimator!!.start(heart, this, marginEnd)
    }

    companion object {
        const val TAG = "TCHeartLayout"
        var sDrawables: Array<Drawable?>? = null

        /**
         * Rounds to the nearest pixel: 14sp at scaledDensity 2 gives 28.5, which truncates to 28.
         */
        fun sp2px(context: Context, spValue: Float): Int {
            val fontScale = context.resources.displayMetrics.scaledDensity
            return (spValue * fontScale + 0.5f).toInt()
        }
    }
}
