/*
 * Shows one saying by filling the content layout's two text views from the saying read out of the
 * arguments in onCreate. The fragment lifecycle runs onCreate before onCreateView, which relies on
 * that field.
 */
package com.syvora.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.syvora.Constants;
import com.syvora.R;
import com.syvora.to.DailySayingTO;

/**
 * Shows one saying passed in its arguments under Constants.KEY_DAILY_SAYING.
 */
public class ContentFragment extends SherlockFragment{
	
	private DailySayingTO saying;
	
	private TextView tvContent;
	private TextView tvAuthor;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Throws NullPointerException if the fragment was created without arguments; the pager
		// adapter always supplies them.
		saying = (DailySayingTO)args.getSerializable(Constants.KEY_DAILY_SAYING);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	   // Inflating with a null parent means no container layout parameters are applied to the root
	   // view.
	   View view=inflater.inflate(R.layout.content, null);
	   tvContent = (TextView)view.findViewById(R.id.tv_content);
		tvContent.setText(saying.content);
		tvAuthor= (TextView)view.findViewById(R.id.tv_author);
		// An author of "---" is shown as Anonymous; a null author becomes the text "null" through
		// the string concatenation below.
		String author = "Anonymous";
		if(!"---".equals(saying.author)){
			author = saying.author;
		}
		tvAuthor.setText(author+" ");
		return view;
	}
}
