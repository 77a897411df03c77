/*
 * Builds a searchable picker of calling codes and returns the chosen code to the caller. A flat
 * array of alternating code/name strings becomes AreaCode entries. These are sorted by the pinyin
 * of each name's first character and tagged with a one-letter group. The distinct group letters
 * feed an IndexView, and tapping a letter scrolls to the first shown entry of that group. The
 * search action filters the adapter by name prefix. Tapping a row puts its trimmed code into the
 * launching intent under KEY_COUNTRY_CODE, sets RESULT_OK and finishes. getAreaCodeList must run
 * before the index view is given mIndexList, since that call is what fills it.
 */
package com.solmenix.areaselect;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.Contract;
import com.github.promeg.pinyinhelper.Pinyin;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryCodeSelectorActivity extends BaseActivity {
    /**
     * Result-intent extra key; the value is the selected code with surrounding whitespace trimmed.
     */
    public static final String KEY_COUNTRY_CODE = "country_code";
    private RecyclerView mRecyclerView;
    private List<AreaCode> mCodeList;
    /**
     * Group letters in sorted order, one per run of entries sharing a letter; null until
     * getAreaCodeList runs.
     */
    private List<String> mIndexList;

    /**
     * Pairs laid out as code at even index, name at the next odd index; getAreaCodeList reads i +
     * 1 for each even i, so the length must stay even. Repeated codes, such as "+1", simply yield
     * separate rows.
     */
    String[] codes = {"+213", "阿尔及利亚", "+93", "阿富汗", "+54", "阿根廷", "+297", "阿鲁巴岛",
            "+968", "阿曼", "+247", "阿森松", "+20",
            "埃及", "+251", "埃塞俄比亚", "+353", "爱尔兰", "+244",
            "安哥拉", "+43", "奥地利", "+61", "澳大利亚",
            "+853", "澳门", "+92", "巴基斯坦", "+595",
            "巴拉圭", "+973", "巴林", "+507", "巴拿马",
            "+55", "巴西", "+359", "保加利亚", "+229", "贝宁",
            "+32", "比利时", "+354", "冰岛",
            "+48", "波兰", "+591", "玻利维亚", "+501", "伯利兹",
            "+267", "博茨瓦纳", "+975", "不丹",
            "+226", "布基拉法索", "+257", "布隆迪", "+850", "朝鲜",
            "+240", "赤道几内亚", "+45", "丹麦",
            "+49", "德国", "+684", "东萨摩亚", "+228", "多哥",
            "+7", "俄罗斯", "+593", "厄瓜多尔", "+33", "法国",
            "+298", "法罗群岛", "+594", "法属圭亚那", "+379", "梵蒂冈",
            "+63", "菲律宾", "+679", "斐济", "+358",
            "芬兰", "+238", "佛得角", "+500", "福克兰群岛",
            "+220", "冈比亚", "+242", "刚果",
            "+57", "哥伦比亚", "+506", "哥斯达黎加", "+53", "古巴",
            "+671", "关岛", "+592", "圭亚那", "+509", "海地",
            "+82", "韩国", "+31", "荷兰", "+504", "洪都拉斯",
            "+686", "基里巴斯", "+253", "吉布提", "+224", "几内亚",
            "+245", "几内亚比绍", "+233", "加纳", "+241", "加蓬",
            "+855", "柬埔寨", "+263", "津巴布韦", "+237", "喀麦隆",
            "+974", "卡塔尔", "+6722", "科科斯岛", "+682", "科克群岛",
            "+269", "科摩罗", "+225", "科特迪瓦", "+965", "科威特",
            "+254", "肯尼亚", "+266", "莱索托", "+856", "老挝",
            "+961", "黎巴嫩", "+231", "利比里亚", "+218", "利比亚", "+423",
            "列支敦士登", "+262", "留尼旺岛", "+352", "卢森堡",
            "+250", "卢旺达", "+40", "罗马尼亚", "+261", "马达加斯加",
            "+960", "马尔代夫", "+356", "马耳他", "+265", "马拉维",
            "+60", "马来西亚", "+223", "马里", "+596", "马提尼克",
            "+230", "毛里求斯", "+222", "毛里塔尼亚", "+976", "蒙古",
            "+880", "孟加拉国", "+51", "秘鲁", "+95", "缅甸",
            "+212", "摩洛哥", "+258", "莫桑比克", "+52", "墨西哥",
            "+264", "纳米比亚", "+27", "南非", "+338", "南斯拉夫",
            "+674", "瑙鲁", "+977", "尼泊尔", "+505", "尼加拉瓜",
            "+227", "尼日尔", "+234", "尼日利亚", "+683", "纽埃岛",
            "+47", "挪威", "+6723", "诺福克岛", "+351",
            "葡萄牙", "+239", "普林西比", "+81", "日本", "+46", "瑞典",
            "+41", "瑞士", "+503", "萨尔瓦多", "+232", "塞拉利昂",
            "+221", "塞内加尔", "+357", "塞浦路斯", "+248", "塞舌尔",
            "+966", "沙特阿拉伯", "+6724", "圣诞岛", "+239",
            "圣多美", "+290", "圣赫勒拿", "+378", "圣马力诺",
            "+94", "斯里兰卡", "+268", "斯威士兰", "+249", "苏丹",
            "+597", "苏里南", "+677", "所罗门群岛", "+252", "索马里",
            "+886", "台湾", "+66", "泰国", "+255", "坦桑尼亚",
            "+676", "汤加", "+216", "突尼斯", "+688", "图瓦卢",
            "+90", "土耳其", "+678", "瓦努阿图", "+502", "危地马拉",
            "+58", "委内瑞拉", "+673", "文莱", "+256", "乌干达",
            "+598", "乌拉圭", "+34", "西班牙", "+685", "西萨摩亚",
            "+30", "希腊", "+852", "香港", "+65", "新加坡", "+64",
            "新西兰", "+36", "匈牙利", "+963", "叙利亚", "+964",
            "伊拉克", "+98", "伊朗", "+972", "以色列", "+39", "意大利",
            "+91", "印度", "+62", "印度尼西亚", "+44",
            "英国", "+962", "约旦", "+84", "越南", "+260",
            "赞比亚", "+243", "扎伊尔", "+235", "乍得",
            "+350", "直布罗陀", "+56", "智利", "+236",
            "中非", "+86", "中国", "+1", "美国", "+1", "加拿大"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_code_selector;
    }

    @Override
    protected void initView(View view) {
        findViewById(R.id.ivBack).setOnClickListener(v -> {
            finish();
            // Passing 0, 0 right after finish turns off the exit animation for the back button.
            overridePendingTransition(0, 0);
        });
        TextView textTitle = findViewById(R.id.tvTitle);
        textTitle.setText("国际区间");
        mRecyclerView = findViewById(R.id.recycler_view);
        IndexView indexView = findViewById(R.id.index_view);
        LinearLayoutManager layoutManager = new LinearLayoutManagerWithSmoothScroller(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new AreaCodeDividerDecoration(
                new ColorDrawable(ContextCompat.getColor(this, R.color.grey_400)), 24, 24));
        // Must precede setIndexList: getAreaCodeList assigns mIndexList as a side effect, and the
        // index view would otherwise receive null.
        mCodeList = getAreaCodeList();
        indexView.setIndexList(mIndexList);
        areaCodeAdapter = new AreaCodeAdapter(mCodeList);
        mRecyclerView.setAdapter(areaCodeAdapter);
        indexView.setOnSelectedListener(this::selectedIndex);
        final EditText edtSearch = findViewById(R.id.edtSearch);
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // The GO action is consumed so the keyboard handles it no further, but it triggers
            // nothing.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                return true;
            }
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Filter.filter runs performFiltering off the UI thread, so the list updates
                // later, when publishResults runs, not on return.
                areaCodeAdapter.getFilter().filter(edtSearch.getText());
                return true;
            }
            return false;
        });
        // The launching intent is reused as the result, so any extras the caller sent come back
        // alongside the selected code.
        areaCodeAdapter.setItemClickListener((areaCode, position) -> {
            Logger.e(areaCode.toString());
            Intent intent = getIntent();
            intent.putExtra(KEY_COUNTRY_CODE, areaCode.getCode().trim());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Nullable
    @Override
    public Contract.Presenter initPresenter() {
        // No presenter is used by this screen.
        return null;
    }

    /**
     * Assigned in initView and read by selectedIndex and the search and click handlers, so those
     * must not run before initView.
     */
    AreaCodeAdapter areaCodeAdapter;

    /**
     * 选中某个索引
     *
     * @param index 索引
     */
    private void selectedIndex(String index) {
        // Finds the first entry in the shown (possibly filtered) list whose group matches. If none
        // matches, position stays -1 and no scroll happens.
        int position = -1;
        for (int i = 0; i < areaCodeAdapter.getData().size(); i++) {
            if (areaCodeAdapter.getData().get(i).getGroupName().equals(index)) {
                position = i;
                break;
            }
        }
        if (-1 == position) {
            return;
        }
        // position indexes the shown list, which matches the adapter's positions after any
        // filtering.
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * 获取AreaCode实例的列表
     */
    private List<AreaCode> getAreaCodeList() {
        List<AreaCode> list = new ArrayList<>();
        // Acts only on even i, so each pair yields one AreaCode built as (codes[i + 1], codes[i]),
        // name first, code second; for i = 0 that pairs "+213" with codes[1].
        for (int i = 0; i < codes.length; i++) {
            if (i % 2 == 0) {
                list.add(new AreaCode(codes[i + 1], codes[i]));
            }
        }
        // Only the first character is compared, by its pinyin when the left name starts with a
        // Chinese character, else by plain string order. Collections.sort is stable, so names
        // whose first characters tie keep their array order.
        Collections.sort(list, (lhs, rhs) -> {
            if (Pinyin.isChinese(lhs.getArea().charAt(0))) {
                String leftTemp = Pinyin.toPinyin(lhs.getArea().charAt(0));
                String rightTemp = Pinyin.toPinyin(rhs.getArea().charAt(0));
                return leftTemp.compareTo(rightTemp);
            } else {
                return lhs.getArea().compareTo(rhs.getArea());
            }
        });

        // Because the sort orders by pinyin strings, entries whose pinyin shares a first letter
        // end up next to each other. That lets one pass detect group boundaries by comparing each
        // letter with the previous one.
        mIndexList = new ArrayList<>();
        String previousIndex = null;
        for (int i = 0; i < list.size(); i++) {
            AreaCode item = list.get(i);
            String name;
            // The group is the first letter of the first character's pinyin for Chinese names, or
            // else the name's first character itself.
            if (Pinyin.isChinese(item.getArea().charAt(0))) {
                name = String.valueOf(Pinyin.toPinyin(item.getArea().charAt(0)).charAt(0));
            } else {
                name = item.getArea().substring(0, 1);
            }
            item.setGroupName(name);
            // TextUtils.equals treats null as unequal to any letter, so the first entry always
            // opens a group. Each new letter is added to mIndexList exactly once, and the entry
            // that opens its run is marked as top.
            if (!TextUtils.equals(name, previousIndex)) {
                mIndexList.add(name);
                item.setTop(true);
            }
            previousIndex = name;
        }
        return list;
    }
}
