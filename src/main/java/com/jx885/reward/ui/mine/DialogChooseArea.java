/*
 * Bottom-anchored dialog that lets the user pick a province and then a city from two lists read
 * from the asset city.txt, and hands the chosen pair to the OnResult callback. onCreate parses the
 * asset into a province list plus a map from each province ID to its entries, then preselects the
 * default province and city names when they match. Both adapters read shared state: provincesData,
 * cityData and mActiveValue. Picking a province swaps cityData and clears the city choice; picking
 * a city fires the callback and dismisses.
 */
package com.jx885.reward.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jx885.library.util.Common;
import com.jx885.reward.R;
import com.jx885.reward.model.BeanArea;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class DialogChooseArea extends Dialog {

    private LayoutInflater inflater;

    private ArrayList<BeanArea> provincesData = new ArrayList<>();
    private ArrayList<BeanArea> cityData = new ArrayList<>();
    /**
     * Keyed by province ID; each list begins with the province entry itself, followed by its
     * lower-level areas, so the city list shows the province as its first row.
     */
    private HashMap<Integer, ArrayList<BeanArea>> areasByProvince;
    private AdapterProvinces mAdapterProvinces;
    private AdapterCity mAdapterCity;
    private ListView wheelProvinces;
    private ListView wheelCity;
    /**
     * Slot 0 is the highlighted row in provincesData and slot 1 the one in cityData; -1 means no
     * selection and matches no row position.
     */
    private int[] mActiveValue = {-1, -1};
    private String defProvinces, defCity;


    /**
     * The defaults are matched by name in onCreate; a null or empty value means nothing is
     * preselected.
     */
    public DialogChooseArea(Context context, String defProvinces, String defCity, OnResult result) {
        super(context, R.style.AppDialog_TransBg);
        this.result = result;
        this.defProvinces = defProvinces;
        this.defCity = defCity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_area);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width, a fixed height from 320, pinned to the bottom of the screen.
        lp.height = Common.getPixels(320);
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        wheelProvinces = findViewById(R.id.provinces);
        wheelCity = findViewById(R.id.city);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        areasByProvince = new HashMap<>();
        try (InputStream in = getContext().getAssets().open("city.txt");
             InputStreamReader isr = new InputStreamReader(in);
             BufferedReader br = new BufferedReader(isr)) {
            String line = null;
            while ((line = br.readLine()) != null) {
                // Each line holds four pipe-separated fields in the order id, name, level, parent
                // id.
                String fields[] = line.split("\\|");
                int id = Integer.valueOf(fields[0]);
                int level = Integer.valueOf(fields[2]);
                int pid = Integer.valueOf(fields[3]);
                BeanArea ba = new BeanArea(id, fields[1], level, pid);
                // A province whose ID appeared before is appended to the existing list instead of
                // starting a new one, and it is added to provincesData each time.
                if (level == 1) {//省级
                    if (areasByProvince.containsKey(id)) {
                        areasByProvince.get(id).add(ba);
                    } else {
                        ArrayList<BeanArea> cities = new ArrayList<>();
                        cities.add(ba);
                        areasByProvince.put(id, cities);
                    }
                    provincesData.add(ba);
                } else { //2级
                    // Every level other than 1 is filed under its parent ID, so the parent
                    // province's line must come earlier in the file for areasByProvince to hold a
                    // list for it.
                    areasByProvince.get(pid).add(ba);
                }
            }
        } catch (IOException e) {
        }
        // If reading stops early, the adapters show whatever was parsed before that point.
        mAdapterProvinces = new AdapterProvinces();
        mAdapterCity = new AdapterCity();

        wheelProvinces.setAdapter(mAdapterProvinces);
        wheelCity.setAdapter(mAdapterCity);

        // Example: a default that matches the third province sets mActiveValue[0] to 2 and scrolls
        // that row to the top.
        if (!TextUtils.isEmpty(defProvinces)) {
            for (int i = 0; i < provincesData.size(); i++) {
                if (TextUtils.equals(provincesData.get(i).getValue(), defProvinces)) {
                    mActiveValue[0] = i;
                    wheelProvinces.setSelectionFromTop(i, 0);
                    mAdapterProvinces.notifyDataSetChanged();
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(defCity)) {
            // The default city is looked up only in the matched province's list. With no matched
            // province it is ignored and cityData stays empty.
            if (mActiveValue[0] > -1) {
                // Replacing cityData here is what gives the city adapter rows; before this it
                // counts zero.
                cityData = areasByProvince.get(provincesData.get(mActiveValue[0]).getID());
                for (int i = 0; i < cityData.size(); i++) {
                    if (TextUtils.equals(cityData.get(i).getValue(), defCity)) {
                        mActiveValue[1] = i;
                        wheelCity.setSelectionFromTop(i, 0);
                        mAdapterCity.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        wheelProvinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Clearing the city index keeps the old highlight from landing on the same
                // position in the new province's list.
                mActiveValue[0] = position;
                mActiveValue[1] = -1;
                cityData = areasByProvince.get(provincesData.get(position).getID());
                mAdapterProvinces.notifyDataSetChanged();
                mAdapterCity.notifyDataSetChanged();
                wheelProvinces.setSelectionFromTop(position, 0);
            }
        });
        wheelCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mActiveValue[1] = position;
                mAdapterCity.notifyDataSetChanged();
                wheelCity.setSelectionFromTop(position, 0);

                // mActiveValue[0] is at least 0 here, because cityData gains rows only after a
                // province has been selected.
                BeanArea p = provincesData.get(mActiveValue[0]);
                BeanArea c = cityData.get(mActiveValue[1]);

                result.result(p, c);
                dismiss();
            }
        });
    }

    /**
     * Rows are recycled through the ViewHolder kept in the view's tag, so both the color and the
     * background are set again on every bind. The row equal to mActiveValue[0] is white on blue;
     * the others are grey on transparent.
     */
    class AdapterProvinces extends BaseAdapter {
        private ViewHolder holder = null;
        private final class ViewHolder {
            private TextView title;
        }

        @Override
        public int getCount() {
            return provincesData.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_area, parent, false);
                holder.title = convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(provincesData.get(position).getValue());


            if (mActiveValue[0] == position) {
                holder.title.setTextColor(getContext().getResources().getColor(R.color.white));
                convertView.setBackgroundResource(R.color.default_color_blue);
            } else {
                holder.title.setTextColor(getContext().getResources().getColor(R.color.text_666));
                convertView.setBackgroundResource(R.color.transparent);
            }
            return convertView;
        }
    }

    /**
     * Works like the province adapter but over cityData and mActiveValue[1]. getCount reads the
     * cityData field on each call, so replacing the list and calling notifyDataSetChanged is
     * enough to show the new province's rows.
     */
    class AdapterCity extends BaseAdapter {
        private ViewHolder holder = null;
        private final class ViewHolder {
            private TextView title;
        }

        @Override
        public int getCount() {
            return cityData.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_area, parent, false);
                holder.title = convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(cityData.get(position).getValue());


            if (mActiveValue[1] == position) {
                holder.title.setTextColor(getContext().getResources().getColor(R.color.white));
                convertView.setBackgroundResource(R.color.default_color_blue);
            } else {
                holder.title.setTextColor(getContext().getResources().getColor(R.color.text_666));
                convertView.setBackgroundResource(R.color.transparent);
            }
            return convertView;
        }
    }

    /**
     * Set in the constructor and called once for each city pick, just before the dialog dismisses.
     */
    private OnResult result;
    public interface OnResult {
        void result(BeanArea provinces, BeanArea city);
    }
}
