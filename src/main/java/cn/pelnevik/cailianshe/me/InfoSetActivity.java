/*
 * Lets the user choose which job information to show: province, city, hire type and industry, all
 * stored in PrefsSys. Province and city are picked in ProvinceActivity and CityActivity, started
 * with request codes 1 and 2. onActivityResult copies the picks into the labels and preferences,
 * and a new province resets the city to "不限". The two spinner positions are saved as decimal
 * strings when the user leaves through the title back action or the Back key. They are restored in
 * initView, where an empty saved value means position 0.
 */
package cn.pelnevik.cailianshe.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

public class InfoSetActivity extends UniversalUIActivity {

    private final static String TAG = InfoSetActivity.class.getSimpleName();

    private TextView txtProvince;

    private TextView txtCity;

    private Spinner hireSpin;

    private Spinner industrySpin;

    private Dialog mLoginProgressDialog;

    /**
     * Only the index of the chosen entry is saved, so reordering or inserting entries changes what
     * existing saved values point to.
     */
    private String[] hireTypes = {"不限", "应届", "社会", "实习"};

    /**
     * Saved by index like hireTypes; for example "金融" is at index 3 and is stored as "3".
     */
    private String[] industryTypes = {"不限", "公务员", "事业单位", "金融", "汽车",
            "房地产", "建筑", "IT服务", "软件", "教育", "石油", "医药", "消费品", "互联网", "通讯",
            "制造", "能源", "其他"};

    private ArrayAdapter<String> adapterHire, adapterIndustry;

    private int selectHirePos = 0;

    private int selectIndustryPos = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        initLayoutAndTitle(R.layout.info_set_activity, "就业信息显示设置",
                null,  new YXOnClickListener() {
                    @Override
                    public void onNewClick(final View v) {
                        InfoSetActivity.this.finish();
                        // Positions are saved as strings; choosing "实习" (index 3) stores "3".
                        PrefsSys.setHire(hireSpin.getSelectedItemPosition() + "");
                        PrefsSys.setIndustry(industrySpin.getSelectedItemPosition() + "");
                    }
                }, null);
        txtProvince = (TextView) findViewById(R.id.textview_province);
        txtCity = (TextView) findViewById(R.id.textview_city);
        // An empty saved province or city is shown as "不限".
        txtProvince.setText(PrefsSys.getProvince().equals("") ? "不限" : PrefsSys.getProvince());
        txtCity.setText(PrefsSys.getCity().equals("") ? "不限" : PrefsSys.getCity());
        txtProvince.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(final View v) {
                Intent intent = new Intent(InfoSetActivity.this, ProvinceActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        txtCity.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(final View v) {
                // The city picker opens only when a province id is saved and the province is not
                // "不限"; otherwise the user is asked to choose a province first.
                if (!PrefsSys.getProvinceid().equals("") && !PrefsSys.getProvince().equals("不限")) {
                    Intent intent = new Intent(InfoSetActivity.this, CityActivity.class);
                    startActivityForResult(intent, 2);
                } else {
                    new WarningView().toast(InfoSetActivity.this, "请先选择工作省份");
                }

            }
        });
        hireSpin = (Spinner) findViewById(R.id.spinner_gender_set);
        adapterHire = new ArrayAdapter<String>(this, R.layout.common_spinner,
                hireTypes);
        adapterHire.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hireSpin.setAdapter(adapterHire);
        hireSpin.setPromptId(R.string.please_select);
        // An empty saved value becomes "0", the first entry; saved text that is not a number would
        // make Integer.parseInt throw NumberFormatException.
        hireSpin.setSelection(Integer.parseInt(PrefsSys.getHire().equals("") ? "0" : PrefsSys.getHire()));
        industrySpin = (Spinner) findViewById(R.id.spinner_gender_set1);
        adapterIndustry = new ArrayAdapter<String>(this, R.layout.common_spinner,
                industryTypes);
        adapterIndustry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        industrySpin.setAdapter(adapterIndustry);
        industrySpin.setPromptId(R.string.please_select);
        industrySpin.setSelection(Integer.parseInt(PrefsSys.getIndustry().equals("") ? "0" : PrefsSys.getIndustry()));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // data is null when the picker returns without a result, and then nothing changes.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    txtProvince.setText(bundle.getString("province"));
                    // A new province resets the city to "不限" in both the label and the
                    // preferences, so a city from the old province is not kept.
                    txtCity.setText("不限");
                    PrefsSys.setCity("不限");
                    PrefsSys.setProvince(bundle.getString("province"));
                    // The province id comes from the "provinceId" extra; the city check at the
                    // click handler depends on it being non-empty.
                    PrefsSys.setProvinceid(bundle.getString("provinceId"));
                }
                break;
            case 2:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // Only the label and the city preference change; the province stays as it was.
                    txtCity.setText(bundle.getString("city"));
                    PrefsSys.setCity(bundle.getString("city"));
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The same saving as the title back action, so both ways of leaving keep the spinner
            // choices.
            PrefsSys.setHire(hireSpin.getSelectedItemPosition() + "");
            PrefsSys.setIndustry(industrySpin.getSelectedItemPosition() + "");
        }

        return super.onKeyDown(keyCode, event);
    }
}
