/*
 * Holds two view helpers. isLaunchedActivity resolves a class to a manifest component and checks
 * it against the app's own activity stack from AppManager. setFocusVisibility ties a companion
 * view's visibility to every text change in a TextView.
 */
package cn.com.melvitix.shouxiaoxinxi.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Stack;

/**
 * view处理类
 */
public class ViewUtils{

	/**
	 * 第一个activity 是否已经开启
	 * */
	public static boolean isLaunchedActivity(Context context, Class<?> classes) {
		try {
			Intent intent = new Intent(context, classes);
			ComponentName cn = intent.resolveActivity(context.getPackageManager());
			// resolveActivity returns null when no declared activity matches the class, which
			// leads to false.
			if (cn != null) {
				// Checks the app's own activity stack, not the system task list.
				Stack<Activity> s = AppManager.getActivityStack();
				for(Activity task:s){
					// 筛选 ，是否第一个activity已经开启
					Log.d("taskInfo", task.getLocalClassName());
					// Because of the size check, this returns true only when the stack holds
					// exactly one activity and it is this one. With two activities on the stack,
					// it returns false even when one of them matches.
					if (task.getComponentName().equals(cn)
							&& s.size() == 1) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			// Any exception thrown while resolving or iterating is logged, and the method then
			// returns false.
			e.printStackTrace();
		}

		return false;
	}

	public static void setFocusVisibility(final TextView textView,final View view){
		textView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The companion view is shown only while the field is enabled, focusable and
                // non-empty. INVISIBLE keeps its layout space. The check runs only on text
                // changes, so enabling or disabling the field alone does not update the view.
                if(textView.isEnabled() && textView.isFocusable() && s.length()!=0 ){
                    view.setVisibility(View.VISIBLE);
                }else{
                    view.setVisibility(View.INVISIBLE);
                }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

}
