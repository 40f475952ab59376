package com.quatenix.MDVR_HD;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

/**********************************************************//** 
 * @file   MyImageViewer.java
 * @brief  
 * 화면 표시용 GUI View 정의 View 로 부터 상속
 * 
  **************************************************************/
public class MyImageViewer extends ImageView{
	
	/**
	 * @brief constructor of MyImageViewer instacne
	 * @param context context of the view
	 */
	public MyImageViewer(Context context){
		// Uses a RadioGroup layout with weight 1, so the viewer fills an equal share of a
		// RadioGroup parent.
		super(context);
		setBackgroundResource(R.drawable.image_button);	
		
		RadioGroup.LayoutParams imagePram = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.FILL_PARENT,
				RadioGroup.LayoutParams.FILL_PARENT);
		imagePram.weight = 1;
		setLayoutParams(imagePram);
		// Being focusable in touch mode lets a tap move focus to this viewer, so it can act as the
		// selected tile.
		setFocusable(true);
		setFocusableInTouchMode(true);		
		/**
		 * @brief on click interface
		 */
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
			}	
		});
	}
}
