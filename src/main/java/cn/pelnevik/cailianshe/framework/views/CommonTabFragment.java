/*
 * Gives fragments the same two- to four-tab header as the activity version. A sliding underline
 * image and a paged ScrollLayout are kept in step by tab taps and swipes. onCreateView inflates
 * the tab_info_list_fragment layout, and the subclass then passes a view root to initView.
 * initView resolves the tabs, underline and ScrollLayout from that root and sizes the underline.
 * Every switch goes through the comeToPage methods, which notify the optional PageChangeListener,
 * animate the underline between stored pixel offsets, update mPageIndex and move the ScrollLayout.
 * Titles or the tab count must be set before initView.
 */
package cn.pelnevik.cailianshe.framework.views;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;

import java.util.ArrayList;

abstract public class CommonTabFragment extends Fragment {
    /**
     * Returns the inflated layout without attaching it to the container, so the fragment manager
     * can add it. No views are looked up here.
     */
    public View onCreateView (LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        return inflater.inflate(
                R.layout.tab_info_list_fragment, container, false);
    }


    public PageChangeListener getPageChangedListener() {
        return mPageChangedListener;
    }

    public void setPageChangedListener(PageChangeListener listener) {
        this.mPageChangedListener = listener;
    }

    /**
     * newsLayout is the root searched for text_1 to text_4, image_slider_line and
     * view_scrolllayout_details. Any later tap or swipe needs this call to have run first.
     */
    public void initView(View newsLayout) {
        init(newsLayout);
        InitImageView();
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    /**
     * Only takes effect when no title array is given, because init replaces it with the array's
     * size.
     */
    public void setTotalPage(int totalPage) {
        this.mTotalPage = totalPage;
    }

    public void setTitleArray(ArrayList<String> titleArray) {
        this.mTitleArray = titleArray;
    }

    private ImageView mLineImg;

    /**
     * Always 0, so it matches tab 0's x position as the start point in comeToPage2 and
     * comeToPage3.
     */
    private int mOffset = 0;

    private PageChangeListener mPageChangedListener;

    /**
     * Defaults to 0, so tab 0 counts as selected before any switch.
     */
    private int mPageIndex;

    /**
     * mOne, mTwo and mThree are the underline's x offsets for tabs 1, 2 and 3. They are rebuilt by
     * every InitImageView call.
     */
    private int mOne;

    private int mTwo;

    private int mThree;

    private ScrollLayout mScrollLayout;

    private int mTotalPage=2;//默认两个按钮的情形
    private ArrayList<String> mTitleArray;

    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;
    private TextView mTextView4;

    private void init(View newsLayout) {
        // The title count, when given, becomes the tab count that sets the underline width.
        if (mTitleArray != null) {
            mTotalPage = mTitleArray.size();
        }
        mTextView1 = (TextView) newsLayout.findViewById(R.id.text_1);
        mTextView2 = (TextView) newsLayout.findViewById(R.id.text_2);
        mTextView3 = (TextView) newsLayout.findViewById(R.id.text_3);
        mTextView4 = (TextView) newsLayout.findViewById(R.id.text_4);
        // Entries 0 and 1 are always read. Entries 2 and 3 are read only when the layout contains
        // text_3 or text_4.
        if (mTitleArray != null) {
            mTextView1.setText(mTitleArray.get(0));
            mTextView2.setText(mTitleArray.get(1));
            if (mTextView3 != null) {
                mTextView3.setText(mTitleArray.get(2));
            }
            if (mTextView4 != null) {
                mTextView4.setText(mTitleArray.get(3));
            }
        }

        mLineImg = (ImageView) newsLayout.findViewById(R.id.image_slider_line);
        mScrollLayout = (ScrollLayout) newsLayout.findViewById(R.id.view_scrolllayout_details);

        // Each tap recomputes the offsets, then switches. The comeToPage method recomputes them
        // again itself.
        mTextView1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InitImageView();
                comeToPage0();
            }

        });


        mTextView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InitImageView();
                comeToPage1();
            }
        });
        if (mTextView3 != null) {
            mTextView3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    InitImageView();
                    comeToPage2();
                }
            });
        }
        if (mTextView4 != null) {
            mTextView4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    InitImageView();
                    comeToPage3();
                }
            });
        }
        // The ScrollLayout reports the page a swipe landed on. Pages 0 to 3 are routed to the
        // matching comeToPage method, and anything else is dropped.
        mScrollLayout.setPageListener(new ScrollLayout.PageListener() {
            @Override
            public void page(int page) {
                if (page == 2) {
                    comeToPage2();
                } else if (page == 0) {
                    comeToPage0();
                } else if (page == 1) {
                    comeToPage1();
                } else if (page == 3) {
                    comeToPage3();
                }
            }
        });
    }


    /**
     * Screen width comes from the hosting activity's WindowManager, so this needs the fragment to
     * be attached. The width is split evenly across mTotalPage tabs, for example 720 px with 2
     * tabs gives a 360 px underline and mOne of 360.
     */
    private void InitImageView() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        Matrix matrix = new Matrix();
        // A zero translation gives an identity image matrix, so the underline's on-screen movement
        // comes only from the animations.
        matrix.postTranslate(0, 0);
        ViewGroup.LayoutParams para;
        para = mLineImg.getLayoutParams();
        para.width = screenW / mTotalPage;
        para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLineImg.setLayoutParams(para);
        mLineImg.setImageMatrix(matrix);
        //小蓝色块横向移动位置，每个块的实际位置
        mOne = screenW / mTotalPage;
        mTwo = screenW * 2 / mTotalPage;
        mThree = screenW * 3 / mTotalPage;
    }

    /**
     * Notifies the listener first, even when tab 0 is already current. It then animates from the
     * old tab's offset back to x 0 and scrolls to screen 0.
     */
    public void comeToPage0() {
        if (mPageChangedListener != null) {
            mPageChangedListener.pageChanged(0);
        }
        InitImageView();
        Animation animation = null;
        // Skipping this block when already on the page avoids a zero-length animation and a
        // redundant scroll.
        if (mPageIndex != 0) {
            if (mPageIndex == 1) {
                animation = new TranslateAnimation(mOne, 0, 0, 0);
            } else if (mPageIndex == 2) {
                animation = new TranslateAnimation(mTwo, 0, 0, 0);
            } else if (mPageIndex == 3) {
                animation = new TranslateAnimation(mThree, 0, 0, 0);
            }
            // Fill-after keeps the underline at the animation's end position, since its layout
            // position never changes.
            animation.setFillAfter(true);
            animation.setDuration(300);
            mLineImg.startAnimation(animation);
            mPageIndex = 0;
            mScrollLayout.setToScreen(0);
        }
    }

    /**
     * Moves the underline to mOne from 0, mTwo or mThree depending on the previous tab, for
     * example from 720 to 360 when leaving tab 2 on a 1080 px, 3-tab screen.
     */
    public void comeToPage1() {
        if (mPageChangedListener != null) {
            mPageChangedListener.pageChanged(1);
        }
        InitImageView();
        Animation animation = null;
        if (mPageIndex != 1) {
            if (mPageIndex == 0) {
                animation = new TranslateAnimation(0, mOne, 0, 0);
            } else if (mPageIndex == 2) {
                animation = new TranslateAnimation(mTwo, mOne, 0, 0);
            } else if (mPageIndex == 3) {
                animation = new TranslateAnimation(mThree, mOne, 0, 0);
            }
            animation.setFillAfter(true);
            animation.setDuration(300);
            mLineImg.startAnimation(animation);
            mPageIndex = 1;
            mScrollLayout.setToScreen(1);
        }
    }


    public void comeToPage2() {
        if (mPageChangedListener != null) {
            mPageChangedListener.pageChanged(2);
        }
        InitImageView();
        Animation animation = null;
        if (mPageIndex != 2) {
            if (mPageIndex == 0) {
                animation = new TranslateAnimation(mOffset, mTwo, 0, 0);
            } else if (mPageIndex == 1) {
                animation = new TranslateAnimation(mOne, mTwo, 0, 0);
            } else if (mPageIndex == 3) {
                animation = new TranslateAnimation(mThree, mTwo, 0, 0);
            }
            animation.setFillAfter(true);
            animation.setDuration(300);
            mLineImg.startAnimation(animation);
            mPageIndex = 2;
            mScrollLayout.setToScreen(2);
        }
    }

    public void comeToPage3() {
        if (mPageChangedListener != null) {
            mPageChangedListener.pageChanged(3);
        }
        InitImageView();
        Animation animation = null;
        if (mPageIndex != 3) {
            if (mPageIndex == 0) {
                animation = new TranslateAnimation(mOffset, mThree, 0, 0);
            } else if (mPageIndex == 1) {
                animation = new TranslateAnimation(mOne, mThree, 0, 0);
            } else if (mPageIndex == 2) {
                animation = new TranslateAnimation(mTwo, mThree, 0, 0);
            }
            animation.setFillAfter(true);
            animation.setDuration(300);
            mLineImg.startAnimation(animation);
            mPageIndex = 3;
            mScrollLayout.setToScreen(3);
        }
    }

    /**
     * Implemented by the host to learn the target tab index on every switch request, whether or
     * not the tab changes.
     */
    public interface PageChangeListener {
        public void pageChanged(int pageIndex);
    }

    public int getSelectedPage() {
        return mPageIndex;
    }
}
