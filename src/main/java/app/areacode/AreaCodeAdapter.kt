/*
 * Backs a RecyclerView list of phone area codes, each shown as a name and a dialing code, with a
 * text filter over that list. The fixed table areaCodes is the source, and filteredCodes is the
 * list the view actually shows: it starts as a full copy, and filterAreaCodes rebuilds it before
 * telling the view to redraw. Binding reads filteredCodes by position and attaches an
 * AreaCodeClickListener, which hands the tapped entry to onItemClick. The host sets onItemClick
 * and onEmptyChanged to receive taps and learn when a search finds nothing.
 */
package app.areacode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.AreaCode

/**
 * Works only with AreaCodeViewHolder rows, since onCreateViewHolder makes only those and
 * onBindViewHolder casts to that type.
 */
class AreaCodeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Entries are grouped by their first field, a section letter, or "#" for the four pinned at
     * the top. Several names appear twice, once pinned and once under a letter (for example 中国
     * under "#" and "Z"), so the unfiltered list shows them twice. The list is built once and
     * filterAreaCodes only reads it, keeping the original order.
     */
    val areaCodes: List<AreaCode> = mutableListOf<AreaCode>(
        AreaCode("#", "中国", "+86"),
        AreaCode("#", "中国香港", "+852"),
        AreaCode("#", "中国澳门", "+853"),
        AreaCode("#", "中国台湾", "+886"),

        AreaCode("A", "阿尔巴尼亚", "+355"),
        AreaCode("A", "阿尔及利亚", "+213"),
        AreaCode("A", "阿富汗", "+93"),
        AreaCode("A", "阿根廷", "+54"),
        AreaCode("A", "阿拉伯联合酋长国", "+971"),
        AreaCode("A", "阿鲁巴岛", "+297"),
        AreaCode("A", "阿曼", "+968"),
        AreaCode("A", "阿塞拜疆", "+994"),
        AreaCode("A", "阿森松", "+247"),
        AreaCode("A", "埃及", "+20"),
        AreaCode("A", "埃塞俄比亚", "+251"),
        AreaCode("A", "爱尔兰", "+353"),
        AreaCode("A", "爱沙尼亚", "+372"),
        AreaCode("A", "安道尔", "+376"),
        AreaCode("A", "安哥拉", "+244"),
        AreaCode("A", "安圭拉", "+1264"),
        AreaCode("A", "安提瓜和巴布达", "+1268"),
        AreaCode("A", "奥地利", "+43"),
        AreaCode("A", "奥兰群岛", "+358"),
        AreaCode("A", "澳大利亚", "+61"),
        AreaCode("A", "中国澳门", "+853"),

        AreaCode("B", "巴巴多斯", "+1246"),
        AreaCode("B", "巴哈马", "+1242"),
        AreaCode("B", "巴基斯坦", "+92"),
        AreaCode("B", "巴拉圭", "+595"),
        AreaCode("B", "巴勒斯坦", "+970"),
        AreaCode("B", "巴林", "+973"),
        AreaCode("B", "巴拿马", "+507"),
        AreaCode("B", "巴西", "+55"),
        AreaCode("B", "白俄罗斯", "+375"),
        AreaCode("B", "百慕大", "+1441"),
        AreaCode("B", "保加利亚", "+359"),
        AreaCode("B", "北马里亚纳群岛", "+1670"),
        AreaCode("B", "贝宁", "+229"),
        AreaCode("B", "比利时", "+32"),
        AreaCode("B", "冰岛", "+354"),
        AreaCode("B", "波多黎各", "+1787"),
        AreaCode("B", "波黑", "+387"),
        AreaCode("B", "波兰", "+48"),
        AreaCode("B", "玻利维亚", "+591"),
        AreaCode("B", "伯利兹", "+501"),
        AreaCode("B", "博茨瓦纳", "+267"),
        AreaCode("B", "不丹", "+975"),
        AreaCode("B", "布基拉法索", "+226"),
        AreaCode("B", "布隆迪", "+257"),

        AreaCode("C", "朝鲜", "+850"),
        AreaCode("C", "赤道几内亚", "+240"),

        AreaCode("D", "丹麦", "+45"),
        AreaCode("D", "德国", "+49"),
        AreaCode("D", "多哥", "+228"),
        AreaCode("D", "多米尼加共和国", "+1809"),
        AreaCode("D", "多米尼克", "+1767"),

        AreaCode("E", "俄罗斯", "+7"),
        AreaCode("E", "厄瓜多尔", "+593"),
        AreaCode("E", "厄立特里亚", "+291"),

        AreaCode("F", "法国", "+33"),
        AreaCode("F", "法罗群岛", "+298"),
        AreaCode("F", "法属波利尼西亚", "+689"),
        AreaCode("F", "法属圭亚那", "+594"),
        AreaCode("F", "梵蒂冈", "+379"),
        AreaCode("F", "菲律宾", "+63"),
        AreaCode("F", "斐济", "+679"),
        AreaCode("F", "芬兰", "+358"),
        AreaCode("F", "佛得角", "+238"),

        AreaCode("G", "冈比亚", "+220"),
        AreaCode("G", "刚果", "+242"),
        AreaCode("G", "刚果民主共和国", "+243"),
        AreaCode("G", "哥伦比亚", "+57"),
        AreaCode("G", "哥斯达黎加", "+506"),
        AreaCode("G", "格林纳达", "+1473"),
        AreaCode("G", "格陵兰岛", "+299"),
        AreaCode("G", "格鲁吉亚", "+995"),
        AreaCode("G", "瓜德罗普", "+590"),
        AreaCode("G", "关岛", "+1671"),
        AreaCode("G", "圭亚那", "+592"),

        AreaCode("H", "海地", "+509"),
        AreaCode("H", "韩国", "+82"),
        AreaCode("H", "荷兰", "+31"),
        AreaCode("H", "荷属安的列斯", "+599"),
        AreaCode("H", "洪都拉斯", "+504"),

        AreaCode("J", "吉布提", "+253"),
        AreaCode("J", "加拿大", "+1"),
        AreaCode("J", "吉尔吉斯斯坦", "+996"),
        AreaCode("J", "几内亚", "+224"),
        AreaCode("J", "加那利群岛", "+3491"),
        AreaCode("J", "加纳", "+233"),
        AreaCode("J", "加蓬", "+241"),
        AreaCode("J", "柬埔寨", "+855"),
        AreaCode("J", "捷克", "+420"),

        AreaCode("K", "喀麦隆", "+237"),
        AreaCode("K", "卡塔尔", "+974"),
        AreaCode("K", "开曼群岛", "+1345"),
        AreaCode("K", "科摩罗", "+269"),
        AreaCode("K", "科索沃", "+883"),
        AreaCode("K", "科特迪瓦", "+225"),
        AreaCode("K", "科威特", "+965"),
        AreaCode("K", "克罗地亚", "+385"),
        AreaCode("K", "肯尼亚", "+254"),

        AreaCode("L", "拉脱维亚", "+371"),
        AreaCode("L", "莱索托", "+266"),
        AreaCode("L", "老挝", "+856"),
        AreaCode("L", "黎巴嫩", "+961"),
        AreaCode("L", "立陶宛", "+370"),
        AreaCode("L", "利比里亚", "+231"),
        AreaCode("L", "利比亚", "+218"),
        AreaCode("L", "列支敦士登", "+423"),
        AreaCode("L", "留尼汪岛", "+262"),
        AreaCode("L", "卢森堡", "+352"),
        AreaCode("L", "卢旺达", "+250"),
        AreaCode("L", "罗马尼亚", "+40"),

        AreaCode("M", "马达加斯加", "+261"),
        AreaCode("M", "马尔代夫", "+960"),
        AreaCode("M", "马耳他", "+356"),
        AreaCode("M", "马拉维", "+265"),
        AreaCode("M", "马来西亚", "+60"),
        AreaCode("M", "马里", "+223"),
        AreaCode("M", "马其顿", "+389"),
        AreaCode("M", "马绍尔群岛", "+692"),
        AreaCode("M", "马提尼克", "+596"),
        AreaCode("M", "马约特", "+262"),
        AreaCode("M", "毛里求斯", "+230"),
        AreaCode("M", "毛里塔尼亚", "+222"),
        AreaCode("M", "美国", "+1"),
        AreaCode("M", "美属萨摩亚", "+1684"),
        AreaCode("M", "美属维尔京群岛", "+1340"),
        AreaCode("M", "蒙古", "+976"),
        AreaCode("M", "蒙塞拉特岛", "+1664"),
        AreaCode("M", "蒙特內哥羅", "+382"),
        AreaCode("M", "孟加拉国", "+880"),
        AreaCode("M", "秘鲁", "+51"),
        AreaCode("M", "密克罗尼西亚联邦", "+691"),
        AreaCode("M", "缅甸", "+95"),
        AreaCode("M", "摩尔多瓦", "+373"),
        AreaCode("M", "摩洛哥", "+212"),
        AreaCode("M", "摩纳哥", "+377"),
        AreaCode("M", "莫桑比克", "+258"),
        AreaCode("M", "墨西哥", "+52"),

        AreaCode("N", "纳米比亚", "+264"),
        AreaCode("N", "南非", "+27"),
        AreaCode("N", "尼泊尔", "+977"),
        AreaCode("N", "尼加拉瓜", "+505"),
        AreaCode("N", "尼日尔", "+227"),
        AreaCode("N", "尼日利亚", "+234"),
        AreaCode("N", "挪威", "+47"),

        AreaCode("P", "帕劳", "+680"),
        AreaCode("P", "葡萄牙", "+351"),

        AreaCode("Q", "千里达及托巴哥", "+1868"),

        AreaCode("R", "日本", "+81"),
        AreaCode("R", "瑞典", "+46"),
        AreaCode("R", "瑞士", "+41"),

        AreaCode("S", "圣诞岛", "+61"),
        AreaCode("S", "圣基茨和尼维斯", "+1869"),
        AreaCode("S", "圣卢西亚", "+1758"),
        AreaCode("S", "圣马力诺", "+378"),
        AreaCode("S", "圣马力诺", "+378"),
        AreaCode("S", "圣皮埃尔和密克隆群岛", "+508"),
        AreaCode("S", "圣文森特和格林纳丁斯", "+1784"),
        AreaCode("S", "斯里兰卡", "+94"),
        AreaCode("S", "斯洛伐克", "+421"),
        AreaCode("S", "斯洛文尼亚", "+386"),
        AreaCode("S", "斯威士兰", "+268"),
        AreaCode("S", "苏丹", "+249"),
        AreaCode("S", "苏里南", "+597"),
        AreaCode("S", "索马里", "+252"),
        AreaCode("S", "塔吉克斯坦", "+992"),
        AreaCode("S", "沙特阿拉伯", "+966"),
        AreaCode("S", "塞舌尔", "+248"),
        AreaCode("S", "塞浦路斯", "+357"),
        AreaCode("S", "塞内加尔", "+221"),
        AreaCode("S", "塞拉利昂", "+232"),
        AreaCode("S", "塞尔维亚", "+381"),
        AreaCode("S", "萨尔瓦多", "+503"),
        AreaCode("S", "萨尔瓦多", "+503"),

        AreaCode("T", "汤加", "+676"),
        AreaCode("T", "坦桑尼亚", "+255"),
        AreaCode("T", "泰国", "+66"),
        AreaCode("T", "中国台湾", "+886"),
        AreaCode("T", "特克斯和凯科斯群岛", "+1649"),
        AreaCode("T", "突尼斯", "+216"),
        AreaCode("T", "图瓦卢", "+688"),
        AreaCode("T", "土耳其", "+90"),
        AreaCode("T", "土库曼斯坦", "+993"),

        AreaCode("W", "乌兹别克斯坦", "+998"),
        AreaCode("W", "乌拉圭", "+598"),
        AreaCode("W", "乌克兰", "+380"),
        AreaCode("W", "乌干达", "+256"),
        AreaCode("W", "文莱", "+673"),
        AreaCode("W", "委内瑞拉", "+58"),
        AreaCode("W", "危地马拉", "+502"),

        AreaCode("X", "叙利亚", "+963"),
        AreaCode("X", "匈牙利", "+36"),
        AreaCode("X", "新西兰", "+64"),
        AreaCode("X", "新喀里多尼亚", "+687"),
        AreaCode("X", "新加坡", "+65"),
        AreaCode("X", "中国香港", "+852"),
        AreaCode("X", "希腊", "+30"),
        AreaCode("X", "西萨摩亚", "+685"),
        AreaCode("X", "西撒哈拉", "+212"),
        AreaCode("X", "西班牙", "+34"),

        AreaCode("Y", "越南", "+84"),
        AreaCode("Y", "约旦", "+962"),
        AreaCode("Y", "英属维尔京群岛", "+1284"),
        AreaCode("Y", "英国", "+44"),
        AreaCode("Y", "印度尼西亚", "+62"),
        AreaCode("Y", "印度", "+91"),
        AreaCode("Y", "意大利", "+39"),
        AreaCode("Y", "以色列", "+972"),
        AreaCode("Y", "伊朗", "+98"),
        AreaCode("Y", "伊拉克", "+964"),
        AreaCode("Y", "也门", "+967"),
        AreaCode("Y", "亚美尼亚", "+374"),
        AreaCode("Y", "牙买加", "+1876"),

        AreaCode("Z", "中国", "+86"),
        AreaCode("Z", "中非", "+236"),
        AreaCode("Z", "智利", "+56"),
        AreaCode("Z", "直布罗陀", "+350"),
        AreaCode("Z", "乍得", "+235"),
        AreaCode("Z", "赞比亚", "+260")
    )

    /**
     * What getItemCount and onBindViewHolder read. Any change to it must be followed by a notify
     * call, or the view's positions drift from this list.
     */
    val filteredCodes: MutableList<AreaCode> = ArrayList<AreaCode>()
    /**
     * Without this copy the list would be empty, and nothing would show until the first filter
     * call.
     */
    init {
        this.filteredCodes.addAll(areaCodes)
    }


    /**
     * Both callbacks default to shared no-op singletons, so the adapter can invoke them without
     * null checks before the host assigns its own.
     */
    var onItemClick: (position: Int, code: AreaCode) -> Unit = NoOpItemClickCallback.INSTANCE
    var onEmptyChanged: (Boolean) -> Unit = EmptyStateCallback.INSTANCE

    /**
     * Private constructor plus companion INSTANCE: every adapter shares this one do-nothing
     * object.
     */
    internal class NoOpItemClickCallback private constructor() : (Int, AreaCode) -> Unit {
        override fun invoke(p1: Int, p2: AreaCode) {
        }
        companion object {
            val INSTANCE = NoOpItemClickCallback()
        }
    }

    /**
     * Same singleton pattern as NoOpItemClickCallback, for the empty-state callback.
     */
    internal class EmptyStateCallback private constructor() : (Boolean) -> Unit {
        override fun invoke(p1: Boolean) {
        }
        companion object {
            val INSTANCE = EmptyStateCallback()
        }
    }


    /**
     * Rebuilds filteredCodes in place from areaCodes. It runs on each call, even if the query has
     * not changed, and always fires onEmptyChanged and a full redraw.
     */
    fun filterAreaCodes(query: String) {
        // Cleared first so the list never holds both old and new results.
        this.filteredCodes.clear()
        // An empty query restores the whole table, pinned "#" rows included.
        if (query.isEmpty()) {
            this.filteredCodes.addAll(areaCodes)
        } else {
            val filtered: MutableList<AreaCode> = ArrayList<AreaCode>()
            for (areaCode in areaCodes) {
                // Pinned entries ("#") are left out of search results
                if (areaCode.pin != "#") {
                    // Plain case-sensitive substring match on either the name or the code string.
                    // For query "86" this keeps 中国 (Z, "+86"), 中国台湾 (T, "+886") and 千里达及托巴哥
                    // ("+1868"), while the pinned "+86" and "+886" rows are dropped by the pin
                    // check, so each appears once.
                    if (areaCode.name.contains(query) || areaCode.code.contains(query)) {
                        filtered.add(areaCode)
                    }
                }
            }
            // Results are collected separately and then added in one step, in the same order as
            // areaCodes.
            this.filteredCodes.addAll(filtered)
        }
        // The host hears about the empty state before the view redraws, for example to swap in a
        // "no results" view.
        onEmptyChanged.invoke(this.filteredCodes.isEmpty())
        // A full redraw, because the filtered list can change at any position.
        notifyDataSetChanged()
    }

    /**
     * The cast throws if a holder of another type ever reaches here. The listener captures this
     * bind's position, and a rebind replaces it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder = holder as AreaCodeViewHolder
        viewHolder.nameView.text = this.filteredCodes.get(position).name
        viewHolder.codeView.text = this.filteredCodes.get(position).code

        viewHolder.itemView.setOnClickListener(
            AreaCodeClickListener(
                this,
                viewHolder,
                position
            )
        )
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
     * only so the row's layout params resolve.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AreaCodeViewHolder {
        val view: View =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item_area_code, parent, false)
        return AreaCodeViewHolder(view)
    }

    /**
     * Counts the filtered list, not areaCodes, so positions match what filterAreaCodes last
     * produced.
     */
    override fun getItemCount(): Int {
        return filteredCodes.size
    }
}
