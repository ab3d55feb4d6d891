// Replacement for the citypicker library doing the real work: a dialog of three wheels (province, city, district) over a small bundled list.
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * The choices come only from the small list in DATA, which has five provinces with a few cities
 * and districts each, unlike the citypicker library, which loads data for the whole country.
 */
public class CityPicker {
    /** 省 → 市 → 区 的内置数据：{省, {市, 区...}...} */
    private static final String[][][] DATA = {
            {{"河南省"}, {"郑州市", "金水区", "二七区", "中原区", "管城回族区"}, {"洛阳市", "西工区", "老城区", "涧西区"}, {"开封市", "鼓楼区", "龙亭区"}},
            {{"浙江省"}, {"杭州市", "西湖区", "上城区", "拱墅区", "滨江区"}, {"宁波市", "海曙区", "江北区", "鄞州区"}, {"温州市", "鹿城区", "龙湾区"}},
            {{"北京市"}, {"北京市", "东城区", "西城区", "朝阳区", "海淀区"}},
            {{"广东省"}, {"广州市", "天河区", "越秀区", "海珠区"}, {"深圳市", "南山区", "福田区", "罗湖区"}},
            {{"江苏省"}, {"南京市", "玄武区", "鼓楼区", "秦淮区"}, {"苏州市", "姑苏区", "吴中区"}},
    };

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    private final Builder b;
    private OnCityItemClickListener listener;
    private Dialog dialog;
    private NumberPicker provincePicker, cityPicker, districtPicker;

    private CityPicker(Builder builder) {
        b = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Context c = b.context;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(c);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(c, "取消", Color.parseColor("#585858"));
        TextView title = text(c, b.title, Color.parseColor(b.titleTextColor));
        title.setGravity(Gravity.CENTER);
        TextView confirm = text(c, "确定", Color.parseColor(b.confirmTextColor));
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(c);
        provincePicker = wheel(c, wheels, b.provinceCyclic);
        cityPicker = wheel(c, wheels, b.cityCyclic);
        districtPicker = wheel(c, wheels, b.districtCyclic);
        if (b.onlyShowProvinceAndCity) districtPicker.setVisibility(View.GONE);
        root.addView(wheels);

        String[] provinces = new String[DATA.length];
        for (int i = 0; i < DATA.length; i++) provinces[i] = DATA[i][0][0];
        setValues(provincePicker, provinces, b.province);
        updateCities(b.city, b.district);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities(null, null);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDistricts(null);
            }
        });

        dialog = new Dialog(c);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(b.backgroundPop));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onCancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[][] province = DATA[provincePicker.getValue()];
                String[] city = province[1 + cityPicker.getValue()];
                String district = b.onlyShowProvinceAndCity ? "" : city[1 + districtPicker.getValue()];
                dialog.dismiss();
                if (listener != null) listener.onSelected(province[0][0], city[0], district);
            }
        });
        dialog.show();
    }

    private void updateCities(String city, String district) {
        String[][] province = DATA[provincePicker.getValue()];
        String[] cities = new String[province.length - 1];
        for (int i = 1; i < province.length; i++) cities[i - 1] = province[i][0];
        setValues(cityPicker, cities, city);
        updateDistricts(district);
    }

    private void updateDistricts(String district) {
        String[] city = DATA[provincePicker.getValue()][1 + cityPicker.getValue()];
        String[] districts = new String[city.length - 1];
        System.arraycopy(city, 1, districts, 0, districts.length);
        setValues(districtPicker, districts, district);
    }

    private static void setValues(NumberPicker picker, String[] values, String selected) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        int index = 0;
        for (int i = 0; i < values.length; i++) if (values[i].equals(selected)) index = i;
        picker.setValue(index);
    }

    private NumberPicker wheel(Context c, LinearLayout parent, boolean cyclic) {
        NumberPicker picker = new NumberPicker(c);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setPadding(0, b.itemPadding, 0, b.itemPadding);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        picker.setWrapSelectorWheel(cyclic);
        return picker;
    }

    private TextView text(Context c, String s, int color) {
        TextView tv = new TextView(c);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(b.textSize);
        int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18, backgroundPop = 0xa0000000, itemPadding = 5;
        private String title = "选择地区", titleTextColor = "#000000", confirmTextColor = "#000000";
        private String province = "", city = "", district = "";
        private boolean provinceCyclic = true, cityCyclic = true, districtCyclic = true, onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(String color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder backgroundPop(int color) {
            this.backgroundPop = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        /**
         * The color is ignored in this stub, so the wheel text keeps the NumberPicker default,
         * unlike the citypicker library, which applies this color to the wheel items.
         */
        public Builder textColor(int color) {
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            this.onlyShowProvinceAndCity = only;
            return this;
        }

        /**
         * The count is ignored here, and each NumberPicker shows its own default number of rows,
         * unlike the citypicker library, whose wheels show this many items.
         */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
