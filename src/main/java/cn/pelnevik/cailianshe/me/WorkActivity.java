/*
 * Collects work details for a resume: four text fields, a job-state spinner, a job-type spinner,
 * and up to 15 work-history rows. Entries are edited in AddWorkEpActivity. Request code 1 adds an
 * entry, and request code 2 changes one, sending the extras modify, position and content.
 * onActivityResult then either reveals the next hidden row or rewrites the chosen one, so row N
 * always shows listWorkep entry N-1. Views and choices sit in static fields, and when
 * MyResumeActivity.IsFromOther is set, initView turns off the text fields, the spinners, the row
 * taps and the add button so the page can only be viewed.
 */
package cn.pelnevik.cailianshe.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作经历数据填写页面
 */
public class WorkActivity extends UniversalUIActivity {
    /**
     * Button that starts adding a new entry. It is looked up with the same view id as imgArrow13,
     * so both fields refer to one view.
     */
    public ImageView AddWorkep;
    /**
     * Adapters that feed stateSpin from stateTypes and propertySpin from propertyTypes. They are
     * rebuilt on every initView.
     */
    public ArrayAdapter<String> stateadapter, propertyadapter;
    /**
     * Static, so they point at the views of the most recently created page. Each initView call
     * rebinds them to the new layout.
     */
    public static EditText extIndustry, extCity, extCurrentsalary, extExpectsalary;
    public static Spinner stateSpin, propertySpin;
    /**
     * Fifteen fixed row views: workep is row 1 and workepN is row N. Row N shows listWorkep entry
     * N-1 once it has been made visible.
     */
    public static TextView workep, workep2, workep3, workep4, workep5, workep6, workep7, workep8,
            workep9, workep10, workep11, workep12, workep13, workep14, workep15;
    public static ImageView imgArrow11, imgArrow12, imgArrow13;
    /**
     * Choices for stateSpin in display order. The spinner starts on index 0.
     */
    public static String[] stateTypes = new String[]{"求职", "跳槽", "已就业"};
    /**
     * Choices for propertySpin in display order. The spinner also starts on index 0.
     */
    public static String[] propertyTypes = new String[]{"全职", "兼职", "实习"};

    /**
     * Entered work histories in display order. Index i belongs to row i+1 (index 0 to workep,
     * index 14 to workep15). It is static so that MyResumeActivity can fill and read it; each new
     * page starts it empty, as its rows start hidden.
     */
    public static List<String> listWorkep = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs once here, so MyResumeActivity.IsFromOther is read only when the page is
        // created; changing it later does not affect an open page.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds the page in a fixed order: the layout, then the rows and their edit listeners, the
     * text fields, the spinners, the add button, and last the read-only switch, which needs every
     * view it touches already bound.
     */
    private void initView() {
        initLayoutAndTitle(R.layout.work_activity, null, null, null, null);
        // The list is replaced before any row listener exists, so every handler below reads this
        // page's list rather than one left over from an earlier page.
        listWorkep = new ArrayList<String>();
        workep = (TextView) findViewById(R.id.textview_workep);
        workep2 = (TextView) findViewById(R.id.textview_workep2);
        workep3 = (TextView) findViewById(R.id.textview_workep3);
        workep4 = (TextView) findViewById(R.id.textview_workep4);
        workep5 = (TextView) findViewById(R.id.textview_workep5);
        workep6 = (TextView) findViewById(R.id.textview_workep6);
        workep7 = (TextView) findViewById(R.id.textview_workep7);
        workep8 = (TextView) findViewById(R.id.textview_workep8);
        workep9 = (TextView) findViewById(R.id.textview_workep9);
        workep10 = (TextView) findViewById(R.id.textview_workep10);
        workep11 = (TextView) findViewById(R.id.textview_workep11);
        workep12 = (TextView) findViewById(R.id.textview_workep12);
        workep13 = (TextView) findViewById(R.id.textview_workep13);
        workep14 = (TextView) findViewById(R.id.textview_workep14);
        workep15 = (TextView) findViewById(R.id.textview_workep15);
        //修改工作经历
        workep.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // Tapping row 1 reopens the editor in modify mode with request code 2, passing
                // index 0 and the row's current text. onActivityResult writes the returned text
                // back at that index. The fourteen handlers below repeat this pattern with index
                // N-1 for row N.
                Intent intent = new Intent(WorkActivity.this, AddWorkEpActivity.class);
                intent.putExtra("modify", true);
                intent.putExtra("position", 0);
                intent.putExtra("content", listWorkep.get(0));
                startActivityForResult(intent, 2);
            }
        });
        // Row 2 uses index 1.
        workep2.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(WorkActivity.this, AddWorkEpActivity.class);
                intent.putExtra("modify", true);
                intent.putExtra("position", 1);
                intent.putExtra("content", listWorkep.get(1));
                startActivityForResult(intent, 2);
            }
        });
        workep3.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(WorkActivity.this, AddWorkEpActivity.class);
                intent.putExtra("modify", true);
                intent.putExtra("position", 2);
                intent.putExtra("content", listWorkep.get(2));
                startActivityForResult(intent, 2);
            }
        });
        workep4.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(WorkActivity.this, AddWorkEpActivity.class);
                intent.putExtra("modify", true);
                intent.putExtra("position", 3);
                intent.putExtra("content", listWorkep.get(3));
                startActivityForResult(intent, 2);
            }
        });
        workep5.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(WorkActivity.this, AddWorkEpActivity.class);
                intent.putExtra("modify", true);
                intent.putExtra("position", 4);
                intent.putExtra("content", listWorkep.get(4));
                startActivityForResult(intent, 2);
            }
        });
        workep6.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(WorkActivity.this, AddWorkEpActivity.class);
                intent.putExtra("modify", true);
                intent.putExtra("position", 5);
                intent.putExtra("content", listWorkep.get(5));
                startActivityForResult(intent, 2);
            }
        });
        workep7.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(WorkActivity.this, AddWorkEpActivity.class);
                intent.putExtra("modify", true);
                intent.putExtra("position", 6);
                intent.putExtra("content", listWorkep.get(6));
                startActivityForResult(intent, 2);
            }
        });
        workep8.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(WorkActivity.this, AddWorkEpActivity.class);
                intent.putExtra("modify", true);
                intent.putExtra("position", 7);
                intent.putExtra("content", listWorkep.get(7));
                startActivityForResult(intent, 2);
            }
        });
        workep9.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(WorkActivity.this, AddWorkEpActivity.class);
                intent.putExtra("modify", true);
                intent.putExtra("position", 8);
                intent.putExtra("content", listWorkep.get(8));
                startActivityForResult(intent, 2);
            }
        });
        // Row 10 uses index 9.
        workep10.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(WorkActivity.this, AddWorkEpActivity.class);
                intent.putExtra("modify", true);
                intent.putExtra("position", 9);
                intent.putExtra("content", listWorkep.get(9));
                startActivityForResult(intent, 2);
            }
        });
        workep11.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(WorkActivity.this, AddWorkEpActivity.class);
                intent.putExtra("modify", true);
                intent.putExtra("position", 10);
                intent.putExtra("content", listWorkep.get(10));
                startActivityForResult(intent, 2);
            }
        });
        workep12.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(WorkActivity.this, AddWorkEpActivity.class);
                intent.putExtra("modify", true);
                intent.putExtra("position", 11);
                intent.putExtra("content", listWorkep.get(11));
                startActivityForResult(intent, 2);
            }
        });
        workep13.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(WorkActivity.this, AddWorkEpActivity.class);
                intent.putExtra("modify", true);
                intent.putExtra("position", 12);
                intent.putExtra("content", listWorkep.get(12));
                startActivityForResult(intent, 2);
            }
        });
        workep14.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(WorkActivity.this, AddWorkEpActivity.class);
                intent.putExtra("modify", true);
                intent.putExtra("position", 13);
                intent.putExtra("content", listWorkep.get(13));
                startActivityForResult(intent, 2);
            }
        });
        // The last row uses index 14, the highest index that the 15-entry limit on the add button
        // allows.
        workep15.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(WorkActivity.this, AddWorkEpActivity.class);
                intent.putExtra("modify", true);
                intent.putExtra("position", 14);
                intent.putExtra("content", listWorkep.get(14));
                startActivityForResult(intent, 2);
            }
        });

        // Free-text fields. The page only binds them and exposes them through the static fields;
        // no input checks are made here.
        extIndustry = (EditText) findViewById(R.id.edittext_industry);
        extCity = (EditText) findViewById(R.id.edittext_city);
        extCurrentsalary = (EditText) findViewById(R.id.edittext_currentsalary);
        extExpectsalary = (EditText) findViewById(R.id.edittext_expectsalary);
        //右箭头ImageView
        imgArrow11 = (ImageView) findViewById(R.id.image_arrow_image11);
        imgArrow12 = (ImageView) findViewById(R.id.image_arrow_image12);
        imgArrow13 = (ImageView) findViewById(R.id.image_add_workep);

        // Once the adapter below is attached, the spinner shows stateTypes[0], so the page opens
        // with the first state chosen.
        stateSpin = (Spinner) findViewById(R.id.spinner_state_set);
        stateSpin.setSelection(0);
        // common_spinner draws the closed spinner, while the opened list uses the platform's
        // simple_spinner_dropdown_item rows.
        stateadapter = new ArrayAdapter<String>(this, R.layout.common_spinner, stateTypes);
        // 设置下拉列表的风格
        stateadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpin.setAdapter(stateadapter);
        stateSpin.setPromptId(R.string.please_select);//点击下拉列表时，标题栏会提示R.string.please_select内容

        // Same setup as stateSpin, using propertyTypes and its own adapter.
        propertySpin = (Spinner) findViewById(R.id.spinner_property_set);
        propertySpin.setSelection(0);
        propertyadapter = new ArrayAdapter<String>(this, R.layout.common_spinner, propertyTypes);
        // 设置下拉列表的风格
        propertyadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        propertySpin.setAdapter(propertyadapter);
        propertySpin.setPromptId(R.string.please_select);//点击下拉列表时，标题栏会提示R.string.please_select内容

        AddWorkep = (ImageView) findViewById(R.id.image_add_workep);
        AddWorkep.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // The size check stops at 15, the number of row views. With 15 entries a toast
                // refuses the add. Otherwise the editor opens with request code 1 and no extras;
                // for example, with 14 entries the result will fill workep15.
                if (listWorkep.size() == 15) {
                    new WarningView().toast(WorkActivity.this, "最多只能输入15条工作经历");
                } else {
                    Intent intent = new Intent(WorkActivity.this, AddWorkEpActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        //从其他页面跳转过来时所有控件不可编辑
        if(MyResumeActivity.IsFromOther){
            // Text fields and spinners are disabled outright. The add button and the rows only
            // lose clickability instead. setOnClickListener had already made those views
            // clickable, so these setClickable(false) calls must come after the listeners are
            // attached or they would have no effect.
            extIndustry.setEnabled(false);
            extCity.setEnabled(false);
            extCurrentsalary.setEnabled(false);
            extExpectsalary.setEnabled(false);
            stateSpin.setEnabled(false);
            propertySpin.setEnabled(false);
            AddWorkep.setClickable(false);
            workep.setClickable(false);
            workep2.setClickable(false);
            workep3.setClickable(false);
            workep4.setClickable(false);
            workep5.setClickable(false);
            workep6.setClickable(false);
            workep7.setClickable(false);
            workep8.setClickable(false);
            workep9.setClickable(false);
            workep10.setClickable(false);
            workep11.setClickable(false);
            workep12.setClickable(false);
            workep13.setClickable(false);
            workep14.setClickable(false);
            workep15.setClickable(false);
        }
    }

    /**
     * Routes editor results by request code: 1 adds an entry and 2 replaces one. A result with no
     * data Intent is skipped, and the result code itself is not consulted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Both cases read the text under the key workep, and case 2 also reads position. Any
            // other request code falls through the switch and changes nothing.
            Bundle resultBundle = data.getExtras();
            switch (requestCode) {
                //新增工作经验
                case 1:
                    // The current list size picks the row to reveal, because entries fill rows
                    // from the top. With 3 entries, indices 0–2 already occupy rows 1–3, so
                    // workep4 is shown with the new text. Any size of 14 or more lands in the
                    // final else and fills workep15.
                    int num = listWorkep.size();
                    if (num == 0) {
                        workep.setVisibility(View.VISIBLE);
                        workep.setText(resultBundle.getString("workep"));
                    } else if (num == 1) {
                        workep2.setVisibility(View.VISIBLE);
                        workep2.setText(resultBundle.getString("workep"));
                    } else if (num == 2) {
                        workep3.setVisibility(View.VISIBLE);
                        workep3.setText(resultBundle.getString("workep"));
                    } else if (num == 3) {
                        workep4.setVisibility(View.VISIBLE);
                        workep4.setText(resultBundle.getString("workep"));
                    } else if (num == 4) {
                        workep5.setVisibility(View.VISIBLE);
                        workep5.setText(resultBundle.getString("workep"));
                    } else if (num == 5) {
                        workep6.setVisibility(View.VISIBLE);
                        workep6.setText(resultBundle.getString("workep"));
                    } else if (num == 6) {
                        workep7.setVisibility(View.VISIBLE);
                        workep7.setText(resultBundle.getString("workep"));
                    } else if (num == 7) {
                        workep8.setVisibility(View.VISIBLE);
                        workep8.setText(resultBundle.getString("workep"));
                    } else if (num == 8) {
                        workep9.setVisibility(View.VISIBLE);
                        workep9.setText(resultBundle.getString("workep"));
                    } else if (num == 9) {
                        workep10.setVisibility(View.VISIBLE);
                        workep10.setText(resultBundle.getString("workep"));
                    } else if (num == 10) {
                        workep11.setVisibility(View.VISIBLE);
                        workep11.setText(resultBundle.getString("workep"));
                    } else if (num == 11) {
                        workep12.setVisibility(View.VISIBLE);
                        workep12.setText(resultBundle.getString("workep"));
                    } else if (num == 12) {
                        workep13.setVisibility(View.VISIBLE);
                        workep13.setText(resultBundle.getString("workep"));
                    } else if (num == 13) {
                        workep14.setVisibility(View.VISIBLE);
                        workep14.setText(resultBundle.getString("workep"));
                    } else {
                        workep15.setVisibility(View.VISIBLE);
                        workep15.setText(resultBundle.getString("workep"));
                    }
                    // Only non-empty text is stored, so an empty result leaves the list size, and
                    // with it the next row to reveal, unchanged.
                    if (!resultBundle.getString("workep").equals(""))
                        listWorkep.add(resultBundle.getString("workep"));
                    break;
                //修改工作经历
                case 2:
                    // Index read from the result. It is expected to match the index that the row
                    // handler sent in the edit request.
                    int posion = resultBundle.getInt("position");
                    // set replaces the entry in place, so list order and row order stay matched.
                    // An index at or past the list size throws IndexOutOfBoundsException.
                    listWorkep.set(posion, resultBundle.getString("workep"));
                    // Only the text changes here, because the row was made visible when its entry
                    // was added. For example, position 4 rewrites workep5, and a position outside
                    // 0–14 updates no row.
                    if (posion == 0) {
                        workep.setText(resultBundle.getString("workep"));
                    } else if (posion == 1) {
                        workep2.setText(resultBundle.getString("workep"));
                    } else if (posion == 2) {
                        workep3.setText(resultBundle.getString("workep"));
                    } else if (posion == 3) {
                        workep4.setText(resultBundle.getString("workep"));
                    } else if (posion == 4) {
                        workep5.setText(resultBundle.getString("workep"));
                    } else if (posion == 5) {
                        workep6.setText(resultBundle.getString("workep"));
                    } else if (posion == 6) {
                        workep7.setText(resultBundle.getString("workep"));
                    } else if (posion == 7) {
                        workep8.setText(resultBundle.getString("workep"));
                    } else if (posion == 8) {
                        workep9.setText(resultBundle.getString("workep"));
                    } else if (posion == 9) {
                        workep10.setText(resultBundle.getString("workep"));
                    } else if (posion == 10) {
                        workep11.setText(resultBundle.getString("workep"));
                    } else if (posion == 11) {
                        workep12.setText(resultBundle.getString("workep"));
                    } else if (posion == 12) {
                        workep13.setText(resultBundle.getString("workep"));
                    } else if (posion == 13) {
                        workep14.setText(resultBundle.getString("workep"));
                    } else if (posion == 14) {
                        workep15.setText(resultBundle.getString("workep"));
                    }
                    break;
            }
        }
    }
}
