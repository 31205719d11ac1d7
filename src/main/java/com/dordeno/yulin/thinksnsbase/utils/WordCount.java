/*
 * Counts the characters left under a shared limit and shows the remainder in a companion TextView,
 * as the user types into an EditText. The number turns red at 10 or fewer, and input is flagged
 * invalid once it goes below zero. afterTextChanged does this after each edit. limit does the same
 * for a starting string, then loads that string into the field. With a hint view, the hint is
 * hidden and the field widened while text is present.
 */
package com.dordeno.yulin.thinksnsbase.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WordCount implements TextWatcher {
	private static final String TAG = "WordCount";
    private CharSequence temp;
    private int selectionStart;
    private int selectionEnd;
    /**
     * Static, so setMaxCount on any instance changes the limit for every instance.
     */
    public static int MAX_COUNT = 140;
	private TextView overWordCount;
	private EditText editText;
	private TextView tv_hint;
	private Context context;
	private String tran;
	private boolean isValid = true;
	
	RelativeLayout.LayoutParams paramsWrap = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	RelativeLayout.LayoutParams paramsMatch = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	public WordCount(EditText editText, TextView overWordCount) {
		this.overWordCount = overWordCount;
		this.editText = editText;
	}
	
	public WordCount(EditText editText, TextView overWordCount, TextView tv_hint) {
		this.overWordCount = overWordCount;
		this.editText = editText;
		this.tv_hint = tv_hint;
	}
	
	public WordCount(EditText editText, TextView overWordCount, String tran) {
		this.overWordCount = overWordCount;
		this.editText = editText;
		this.tran = tran;
		// Counts against the limit in effect at construction, so a later setMaxCount does not
		// redraw this count.
		this.limit(tran);
	}

    public void setMaxCount(int maxCount) {
        this.MAX_COUNT = maxCount;
    }
    
    public int getMaxCount() {
    	return MAX_COUNT;
    }

	
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        temp = s;
    }
 
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }
 
    public void afterTextChanged(Editable s) {
    	// Only the constructor that takes a hint view sets tv_hint, so the other constructors skip
    	// this block.
    	if (null != tv_hint) {
    		tv_hint.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
    		editText.setLayoutParams(s.length() > 0 ? paramsMatch : paramsWrap);
    	}
        // With a limit of 140, 135 characters give 5, shown in red; 145 characters give -5, shown
        // in red and marked invalid.
        int number = MAX_COUNT - s.length();
        selectionStart = editText.getSelectionStart();
        selectionEnd = editText.getSelectionEnd();
        
        if (number <= 10) {
        	String text = "<font color='red'>" + number + "</font>";
        	overWordCount.setText(Html.fromHtml(text));
        	// The return skips the reset below, so isValid stays false until the text is back
        	// within the limit.
        	if (number < 0) {
        		isValid = false;
        		return;
        	}
        } else {
        	overWordCount.setText("" + number);
        }
        isValid = true;
    }
    
    public void limit(String text) {
    	int number = MAX_COUNT - text.length();
        if (number <= 10) {
        	String t = "<font color='red'>" + number + "</font>";
        	overWordCount.setText(Html.fromHtml(t));
        } else {
        	overWordCount.setText("" + number);
        }
        
        editText.setText(text);
      //设置光标默认在最后
        editText.setSelection(text.length());
    }
    
    /**
     * Reflects the last afterTextChanged result and is true before any edit.
     */
    public boolean inputValid() {
    	return isValid;
    }
}
