/*
 * Hosts a three-page ViewPager with three tab labels and one action button, and keeps the label
 * colours and the button's action in step with the page shown. onCreateView inflates the layout,
 * lets initLayout find the views and fill mFragments, then attaches an adapter over that list and
 * a page listener. Swiping reaches onPageSelected and tapping a label reaches onClick. Both reset
 * the labels, highlight one, and replace the button listener. Each button action opens
 * LoginActivity when PrefsSys.getIsWebLogin is false. Otherwise page 0 opens ReleasePostsActivity,
 * page 1 opens it with poststype "2", and page 2 opens ReleaseProjectActivity.
 */
package cn.pelnevik.cailianshe.forum;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class ForumFragment extends Fragment implements
		View.OnClickListener {
	private TextView tv_footable;
	private TextView tv_midfield;
	private TextView tv_forward;
	/**
	 * Shared with the adapter built in onCreateView, which reads its size and items from it.
	 * initLayout fills it before the adapter is set, so the pager sees three pages from the start.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private ViewPager mPaper;
	private Button btn;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Must come before initLayout, which looks up every view through this field.
		view = inflater.inflate(R.layout.activity_home_main, container, false);
		initLayout();
		// 初始化FragmentPagerAdapter
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};

		// The adapter uses getChildFragmentManager because the pages are nested inside this
		// fragment. Its count and items come straight from mFragments by index.
		mPaper.setAdapter(mAdapter);
		mPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int currentIndex;

			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Clears all three labels first, so only the label set in the case below stays
				// highlighted.
				resetColor();
				switch (position) {
					// Position 0 and the default case both start the post form without a poststype
					// extra, so ReleasePostsActivity falls back to type "1".
					case 0:
						tv_footable.setTextColor(Color.rgb(87, 153, 8));
						// Each case installs a new YXOnClickListener, replacing whatever listener
						// the button held before.
						btn.setText("发新帖");
						btn.setOnClickListener(new YXOnClickListener() {
							@Override
							public void onNewClick(View v) {
								if (PrefsSys.getIsWebLogin()) {
									Intent intent = new Intent();
									intent.setClass(getActivity(), ReleasePostsActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent();
									intent.setClass(getActivity(), LoginActivity.class);
									startActivity(intent);
								}
							}
						});
						break;
					case 1:
						tv_midfield.setTextColor(Color.rgb(87, 153, 8));
						btn.setText("发新帖");
						btn.setOnClickListener(new YXOnClickListener() {
							@Override
							public void onNewClick(View v) {
								if (PrefsSys.getIsWebLogin()) {
									Intent intent = new Intent();
									intent.setClass(getActivity(), ReleasePostsActivity.class);
									// This extra is the only difference from page 0's action;
									// ReleasePostsActivity reads it into poststype.
									intent.putExtra("poststype", "2");
									startActivity(intent);
								} else {
									Intent intent = new Intent();
									intent.setClass(getActivity(), LoginActivity.class);
									startActivity(intent);
								}
							}
						});
						break;
					// Only this page changes the button label to 发新项目 and targets
					// ReleaseProjectActivity instead of the post form.
					case 2:
						tv_forward.setTextColor(Color.rgb(87, 153, 8));
						btn.setText("发新项目");
						btn.setOnClickListener(new YXOnClickListener() {
							@Override
							public void onNewClick(View v) {
								if (PrefsSys.getIsWebLogin()) {
									Intent intent = new Intent();
									intent.setClass(getActivity(), ReleaseProjectActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent();
									intent.setClass(getActivity(), LoginActivity.class);
									startActivity(intent);
								}
							}
						});
						break;
					default:
						tv_footable.setTextColor(Color.rgb(87, 153, 8));
						btn.setText("发新帖");
						btn.setOnClickListener(new YXOnClickListener() {
							@Override
							public void onNewClick(View v) {
								if (PrefsSys.getIsWebLogin()) {
									Intent intent = new Intent();
									intent.setClass(getActivity(), ReleasePostsActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent();
									intent.setClass(getActivity(), LoginActivity.class);
									startActivity(intent);
								}
							}
						});
						break;

				}
				currentIndex = position;
			}
		});
		return view;

	}

	// 初始化布局

	public void initLayout() {
		// initLayout reads the view field, so it is only valid after onCreateView has inflated it.
		// It registers this fragment as the click listener for the three labels and sets the
		// button to page 0's action, matching the pager's first page.
		tv_footable = (TextView) view.findViewById(R.id.tv_youngfootable);
		tv_midfield = (TextView) view.findViewById(R.id.tv_midfield);
		tv_forward = (TextView) view.findViewById(R.id.tv_forward);
		mPaper = (ViewPager) view.findViewById(R.id.view_pager);
		tv_footable.setOnClickListener(this);
		tv_midfield.setOnClickListener(this);
		tv_forward.setOnClickListener(this);
		FindWorkActivity findWorkFragment = new FindWorkActivity();
		FateActivity fateFragment = new FateActivity();
		ProjectActivity projectFragment = new ProjectActivity();
		// A view made again starts the list afresh, so the pager keeps its three pages.
		mFragments.clear();
		// The order of these adds fixes each page index: FindWorkActivity is 0, FateActivity is 1
		// and ProjectActivity is 2. These indices match the label and button cases.
		mFragments.add(findWorkFragment);
		mFragments.add(fateFragment);
		mFragments.add(projectFragment);
		btn = (Button) view.findViewById(R.id.common_btn_right);
		btn.setText("发新帖");
		btn.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if (PrefsSys.getIsWebLogin()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ReleasePostsActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	// 重置颜色
	public void resetColor() {
		// Sets every label to the unselected colour. The selected colour, rgb(87, 153, 8), is set
		// per label in onPageSelected and onClick.
		tv_footable.setTextColor(Color.rgb(56, 56, 56));
		tv_midfield.setTextColor(Color.rgb(56, 56, 56));
		tv_forward.setTextColor(Color.rgb(56, 56, 56));
	}

	// 点击
	@Override
	public void onClick(View v) {
		// Tapping a label calls setCurrentItem. When the page actually changes, onPageSelected
		// also runs and sets the same colour and button action again, so the two switch statements
		// must be kept in agreement.
		switch (v.getId()) {
			case R.id.tv_youngfootable:
				resetColor();
				tv_footable.setTextColor(Color.rgb(87, 153, 8));
				mPaper.setCurrentItem(0);
				btn.setText("发新帖");
				btn.setOnClickListener(new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						if (PrefsSys.getIsWebLogin()) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), ReleasePostsActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(getActivity(), LoginActivity.class);
							startActivity(intent);
						}
					}
				});
				break;
			case R.id.tv_midfield:
				resetColor();
				tv_midfield.setTextColor(Color.rgb(87, 153, 8));
				mPaper.setCurrentItem(1);
				btn.setText("发新帖");
				btn.setOnClickListener(new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						if (PrefsSys.getIsWebLogin()) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), ReleasePostsActivity.class);
							intent.putExtra("poststype", "2");
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(getActivity(), LoginActivity.class);
							startActivity(intent);
						}
					}
				});

				break;
			case R.id.tv_forward:
				resetColor();
				tv_forward.setTextColor(Color.rgb(87, 153, 8));
				mPaper.setCurrentItem(2);
				btn.setText("发新项目");
				btn.setOnClickListener(new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						if (PrefsSys.getIsWebLogin()) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), ReleaseProjectActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(getActivity(), LoginActivity.class);
							startActivity(intent);
						}
					}
				});
				break;
			default:
				btn.setText("发新帖");
				btn.setOnClickListener(new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						if (PrefsSys.getIsWebLogin()) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), ReleasePostsActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(getActivity(), LoginActivity.class);
							startActivity(intent);
						}
					}
				});
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
