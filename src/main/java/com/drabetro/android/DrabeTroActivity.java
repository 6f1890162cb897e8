/*
 * Plays one of two roles, chosen by the "list" extra. Without it, the activity is the home: it
 * registers itself in DrabeTro.home and fills a ViewPager with the video and group lists. Its left
 * menu switches pager pages, its right menu starts another instance of this activity, and it opens
 * any pending pushed content marked openable. With a "list" index it hides the pager and shows
 * only that list in R.id.home, leaving the shade and menus unset.
 */
package com.drabetro.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drabetro.android.newhome.HomeGroupFragment;
import com.drabetro.android.newhome.HomeVideoFragment;
import com.drabetro.model.PendingContent;
import com.drabetro.util.ActivityJumper;
import com.drabetro.util.ActivityLauncher;
import com.drabetro.util.AppUtils;

/**
 * The home: the video list and the group list as tab pages. Its left menu picks a page, its right
 * menu opens a list as its own screen: this activity again, with the "list" extra, showing that
 * list alone.
 */
public class DrabeTroActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * The categories of the lists: the videos, then the groups.
	 */
	private static final String[] CAT_IDS = { "40001", "1" };
	private ViewPager pager;
	private View shade;
	private ListView leftMenu;
	private ListView rightMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		pager = (ViewPager) findViewById(R.id.pager);
		// The home's own intent has no "list" extra, so the default -1 selects the home role; a
		// right-menu launch passes its menu position.
		int list = getIntent().getIntExtra("list", -1);
		if (list >= 0) {
			pager.setVisibility(View.GONE);
			// Adds the fragment only on a fresh start; after a recreation the fragment manager
			// restores the one added before, and adding again would stack a second copy.
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction().add(R.id.home, createList(list))
						.commit();
			}
			// Returning here leaves shade and both menus null, which is why onBackPressed checks
			// shade first.
			return;
		}
		DrabeTro.home = this;
		getIntent().putExtra("isTab", true);
		shade = findViewById(R.id.shade);
		shade.setOnClickListener(this);
		leftMenu = createMenu(R.id.left_menu,
				new String[] { getString(R.string.video), getString(R.string.group) });
		rightMenu = createMenu(R.id.right_menu, getResources().getStringArray(R.array.lists));
		// Each pager position is built through createList, so page 0 is the video list and page 1
		// the group list, in the same order as the left menu's items.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return CAT_IDS.length;
			}

			@Override
			public Fragment getItem(int position) {
				return createList(position);
			}
		});
		// takePendingContent clears what it reads, so a pending content opens once, on the first
		// home creation after it was saved.
		PendingContent pending = AppUtils.takePendingContent(this);
		if (pending.isOpenable()) {
			ActivityLauncher.openContent(this, new Intent().putExtra("contentid",
					pending.getContentId()).putExtra("modelid", pending.getModelId()),
					pending.getModelId());
		}
	}

	private Fragment createList(int index) {
		// index has to be 0 or 1, the positions of CAT_IDS; 0 gives the video list and 1 the group
		// list.
		Fragment fragment = index == 0 ? new HomeVideoFragment() : new HomeGroupFragment();
		Bundle args = new Bundle();
		args.putString("catID", CAT_IDS[index]);
		fragment.setArguments(args);
		return fragment;
	}

	private ListView createMenu(int id, String[] items) {
		ListView menu = (ListView) findViewById(id);
		menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		menu.setOnItemClickListener(this);
		return menu;
	}

	public void showLeftMenu() {
		shade.setVisibility(View.VISIBLE);
		leftMenu.setVisibility(View.VISIBLE);
	}

	public void showRightMenu() {
		shade.setVisibility(View.VISIBLE);
		rightMenu.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the menus; false when none was shown.
	 */
	private boolean hideMenus() {
		// The shade is shown together with either menu, so its visibility tells whether a menu was
		// open.
		boolean shown = shade.getVisibility() == View.VISIBLE;
		shade.setVisibility(View.GONE);
		leftMenu.setVisibility(View.GONE);
		rightMenu.setVisibility(View.GONE);
		return shown;
	}

	/**
	 * A tap outside the menu, on the shade, closes it.
	 */
	@Override
	public void onClick(View v) {
		hideMenus();
	}

	@Override
	public void onBackPressed() {
		// On a single-list screen shade is null, so back works as usual; on the home, an open menu
		// is closed instead of leaving the screen.
		if (shade == null || !hideMenus()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hideMenus();
		if (parent == leftMenu) {
			pager.setCurrentItem(position);
		} else {
			// The right menu's position becomes the "list" extra of the new instance, and its
			// label is passed as "titleName".
			startActivity(new Intent(this, DrabeTroActivity.class).putExtra("list", position)
					.putExtra("titleName", (String) parent.getItemAtPosition(position)));
			ActivityJumper.overrideTransition(this, 0);
		}
	}
}
