/*
 * Navigation bar view with home, cooperation, space and me tabs plus an upload button. Taps and
 * gestures on the tab containers go to listener objects that are built with this view and an
 * index. setCurrentIndex turns the matching indicator's selected state on and the other three off.
 * currentIndex survives recreation through a Bundle, and both init and state restore replay a
 * click on the current tab so that its click listener runs again.
 */
package com.tencent.cloud.smh.drive

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.GestureDetectorCompat
import app.dialog.setGone
import app.dialog.setGoneIf
import app.login.EvenIndicatorClickListener
import app.login.GestureTouchListener
import app.login.OddIndicatorClickListener
import app.login.PageIndicatorTapOneListener
import app.login.PageIndicatorTapTwoListener
import app.login.PageIndicatorTapZeroListener
import app.login.SecondGestureTouchListener
import app.login.ThirdGestureTouchListener
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.SimplePageIndicator

/**
 * navigation bar view
 */
class MainPageIndicators constructor(
	context: Context, attrs: AttributeSet?,
) : LinearLayout(context, attrs) {

	lateinit var homeTabContainer: View
	lateinit var homeTab: SimplePageIndicator

	lateinit var cooperationTabContainer: View
	lateinit var cooperationTab: SimplePageIndicator

	lateinit var spaceTabContainer: View
	lateinit var spaceTab: SimplePageIndicator

	lateinit var meTabContainer: View
	lateinit var meTab: SimplePageIndicator

	lateinit var uploadTab: View

	/**
	 * Receives tab click and swipe indices; it is set through setOnPageClickedListener or
	 * directly, and may stay null.
	 */
	var pageClickedListener: PageEventListener? = null

	/**
	 * Index of the selected tab, 0 to 3; only setCurrentIndex and onRestoreInstanceState change
	 * it.
	 */
	private var currentIndex = INITIAL_TAB

	init {
		val view = LayoutInflater.from(context).inflate(
			R.layout.view_page_indicators,
			this, true
		)
		homeTabContainer = view.findViewById(R.id.homeTabContainer)
		homeTab = view.findViewById(R.id.homeTab)
		// The home tab is the only tab whose name is set here.
		homeTab.setName(resources.getString(R.string.tab_home))

		cooperationTabContainer = view.findViewById(R.id.cooperationTabContainer)
		cooperationTab = view.findViewById(R.id.cooperationTab)

		spaceTabContainer = view.findViewById(R.id.spaceTabContainer)
		spaceTab = view.findViewById(R.id.spaceTab)

		uploadTab = view.findViewById(R.id.tab_upload)
		// The upload container is hidden, although uploadTab can still receive a listener from
		// setOnAddMenuClickListener.
		view.findViewById<View>(R.id.tabUploadContainer).setGone()

        view.findViewById<View>(R.id.cooperationTabContainer).setGoneIf(false)

		meTabContainer = view.findViewById(R.id.meTabContainer)
		meTab = view.findViewById(R.id.meTab)

		// The click listeners pair an even or odd listener class with index 0 or 1. The me tab
		// gets a click listener but no gesture listener.
		homeTabContainer.setOnClickListener(EvenIndicatorClickListener(this, 0))
		homeTabContainer.setOnTouchListener(
            ThirdGestureTouchListener(
                GestureDetectorCompat(
                    homeTabContainer.context, PageIndicatorTapZeroListener(homeTabContainer, this)
                )
            )
        )
		cooperationTabContainer.setOnClickListener(OddIndicatorClickListener(this, 0))
		cooperationTabContainer.setOnTouchListener(
			GestureTouchListener(
				GestureDetectorCompat(cooperationTabContainer.context, PageIndicatorTapOneListener(cooperationTabContainer, this))
			)
		)
		spaceTabContainer.setOnClickListener(EvenIndicatorClickListener(this, 1))
		spaceTabContainer.setOnTouchListener(
			SecondGestureTouchListener(
				GestureDetectorCompat(spaceTabContainer.context, PageIndicatorTapTwoListener(spaceTabContainer, this))
			)
		)
		meTabContainer.setOnClickListener(OddIndicatorClickListener(this, 1))
		// Runs while currentIndex is still INITIAL_TAB, so creating the view fires the home
		// container's click listener once.
		clickSelectedTab()
	}

	/**
	 * performClick goes through the container's click listener, so selection follows the same path
	 * as a user tap. Indices outside 0 to 3 do nothing.
	 */
	fun clickSelectedTab() {
		when (currentIndex) {
			0 -> {
				homeTabContainer.performClick()
			}

			1 -> {
				cooperationTabContainer.performClick()
			}

			2 -> {
				spaceTabContainer.performClick()
			}

			3 -> {
				meTabContainer.performClick()
			}
		}
	}

	/**
	 * An index outside 0 to 3 is still stored, but the selected states are then left unchanged.
	 */
	fun setCurrentIndex(index: Int) {
		currentIndex = index
		when (index) {
			0 -> updateSelectedStates(true, false, false, false)
			1 -> updateSelectedStates(false, true, false, false)
			2 -> updateSelectedStates(false, false, true, false)
			3 -> updateSelectedStates(false, false, false, true)
		}
	}

	companion object {
            const val INITIAL_TAB = 0
	}

	private fun updateSelectedStates(
		isHomeSelected: Boolean,
		isCooperationSelected: Boolean,
		isSpaceSelected: Boolean,
		isMeSelected: Boolean,
	) {
		homeTab.isSelected = isHomeSelected
		cooperationTab.isSelected = isCooperationSelected
		spaceTab.isSelected = isSpaceSelected
		meTab.isSelected = isMeSelected
	}

	/**
	 * Expects the Bundle built by onSaveInstanceState, and the cast throws for any other
	 * Parcelable. The index is read before the super call, and the tab click is replayed after it.
	 */
	override fun onRestoreInstanceState(state: Parcelable) {
		val mBundle = state as Bundle
		val mParcelable = mBundle.getParcelable<Parcelable>("superState")
		currentIndex = mBundle.getInt("index")
		super.onRestoreInstanceState(mParcelable)
		clickSelectedTab()
	}

	/**
	 * Wraps the superclass state and the index under the fixed keys that onRestoreInstanceState
	 * reads back.
	 */
	override fun onSaveInstanceState(): Parcelable {
		val bundle = Bundle()
		bundle.putParcelable("superState", super.onSaveInstanceState())
		bundle.putInt("index", currentIndex)
		return bundle
	}

	fun setOnAddMenuClickListener(listener: OnClickListener) {
		uploadTab.setOnClickListener(listener)
	}

	fun setOnPageClickedListener(onPageClickedListener: PageEventListener) {
		pageClickedListener = onPageClickedListener
	}

	interface PageEventListener {
		/**
		 * @param index 点击的选项卡索引位置
		 */
		fun onPageClicked(index: Int)

		/**
		 * @param index 滑动的选项卡索引位置
		 */
		fun onPageSwiped(index: Int)
	}
}
