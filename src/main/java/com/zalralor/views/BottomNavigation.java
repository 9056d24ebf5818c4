package com.zalralor.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.zalralor.app_24144.More;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.ThemeManager;
import com.zalralor.launcher.OnLauncherClickListener;
import com.zalralor.models.DataRow;

import java.util.Hashtable;
import java.util.List;

/**
 * The Class BottomNavigation.
 */
public class BottomNavigation extends LinearLayout {
    
    /** The Constant TAG. */
    public static final String TAG = BottomNavigation.class.getName();
    
    /** The context. */
    private Context context;
    
    /** The m inflater. */
    private LayoutInflater mInflater;
    
    /** The conf man. */
    private ConfigurationManager confMan;
    
    /**
	 * Instantiates a new bottom navigation.
	 *
	 * @param context the context
	 */
    public BottomNavigation(Context context) {
		super(context);
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Instantiates a new bottom navigation.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public BottomNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Builds the navigation buttons from the tab data, adding a "more"
	 * button when there are more tabs than fit.
	 *
	 * @param currentSection the current section
	 */
	public void init(String currentSection) {
		// Full width, content height.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layout);
        confMan = ConfigurationManager.getConfig(context);
        Hashtable<String, String> sections = confMan.getControllerToSectionMap();
        List<DataRow> tabsData = confMan.getTabData();
        int index = 0;
        // Caps the tab buttons. With 6 tabs, 4 tab buttons plus a "more" button are shown, 5 in
        // all.
        int maxMenuItems = 4;
        for(DataRow data : tabsData){
        	String controller = data.getValue("kTabController");
        	String iconText = data.getValue("kTabDisplayName").trim();
        	// A controller missing from the map yields null, so its button is never marked
        	// current.
        	if(currentSection.equals(sections.get(controller)))
        		makeButton(index++, controller, iconText, false, true);
        	else 
        		makeButton(index++, controller, iconText, false, false);
        	// Stops before the cap is exceeded, so tabs after the fourth get no button.
        	if (index == maxMenuItems)
        		break;        	
        }
		// With exactly 4 tabs no "more" button is added.
		if(tabsData.size() > maxMenuItems)
			makeButton(index++, "", "", true, false);
	}
	
	/**
	 * Make button.
	 *
	 * @param index the index
	 * @param controller the controller
	 * @param iconText the icon text
	 * @param isMoreButton the is more button
	 * @param isCurrent the is current
	 */
	private void makeButton(int index, String controller, String iconText, boolean isMoreButton, boolean isCurrent){
		// Not attached here; it is wrapped in its own container below.
		LinearLayout buttonView = (LinearLayout) mInflater.inflate(R.layout.navbar_button,	this, false);
		TextView text = buttonView.findViewById(R.id.text);
		ImageView image = buttonView.findViewById(R.id.icon);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Weight 1 on every container makes the buttons split the bar width equally.
		LinearLayout.LayoutParams containerLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		LinearLayout container = new LinearLayout(context);
		
		text.setTextColor(Color.parseColor("#FFDDDDDD"));
		text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		text.setLines(1);
		text.setSingleLine(true);
		text.setTextSize(10.5f);
		container.setLayoutParams(containerLayout);
		if(isMoreButton){
			text.setText(R.string.more);
			image.setImageResource(R.drawable.more);
			buttonView.setOnClickListener(new MoreButtonClickListener());
		}
		else {
			int sectionNameResId = confMan.getSectionTitleResId(iconText);
			// A negative id means no title resource, so the raw display name is shown.
			if(sectionNameResId > -1)
				text.setText(sectionNameResId);
			else
				text.setText(iconText);
			
			int resId = confMan.getSectionIconResId(controller);
			// A negative id means no section icon, so the default app icon is used.
			if(resId < 0)
				resId = R.drawable.icon;
			image.setImageResource(resId);
			// The index is the tab's position in the tab data, which the launcher listener
			// receives.
			buttonView.setOnClickListener(new OnLauncherClickListener(context, index));
		}
		if(isCurrent)
			buttonView.setBackgroundDrawable(ThemeManager.getNavigationBackground(true, 170, false));
		else
			buttonView.setBackgroundDrawable(ThemeManager.getNavigationColorStates(170, false));
		container.addView(buttonView);
		this.addView(container);
	}
	
	
	
	
	/**
	 * Opens the More screen when the "more" button is clicked.
	 */
	private class MoreButtonClickListener implements OnClickListener{

		/* (non-Javadoc)
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, More.class);
			context.startActivity(intent);
		}
		
	}
}
