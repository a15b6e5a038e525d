package com.zalsatec.authmodule.model;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;

/**
 * The same countries and regions as RegionData with Chinese names, ordered by the pinyin of the
 * names so that the names under one first letter stand together.
 */
public class RegionDataZh {

    private static final String[][] REGIONS = {
            {"阿根廷", "+54"}, {"阿联酋", "+971"}, {"埃及", "+20"}, {"爱尔兰", "+353"}, {"奥地利", "+43"},
            {"澳大利亚", "+61"}, {"巴西", "+55"}, {"比利时", "+32"}, {"冰岛", "+354"}, {"波兰", "+48"},
            {"丹麦", "+45"}, {"德国", "+49"}, {"俄罗斯", "+7"}, {"法国", "+33"}, {"菲律宾", "+63"},
            {"芬兰", "+358"}, {"哈萨克斯坦", "+7"}, {"韩国", "+82"}, {"荷兰", "+31"}, {"加拿大", "+1"},
            {"柬埔寨", "+855"}, {"卡塔尔", "+974"}, {"肯尼亚", "+254"}, {"老挝", "+856"},
            {"马来西亚", "+60"}, {"美国", "+1"}, {"蒙古", "+976"}, {"孟加拉国", "+880"}, {"缅甸", "+95"},
            {"墨西哥", "+52"}, {"南非", "+27"}, {"尼日利亚", "+234"}, {"挪威", "+47"}, {"葡萄牙", "+351"},
            {"日本", "+81"}, {"瑞典", "+46"}, {"瑞士", "+41"}, {"沙特阿拉伯", "+966"}, {"斯里兰卡", "+94"},
            {"泰国", "+66"}, {"土耳其", "+90"}, {"乌克兰", "+380"}, {"西班牙", "+34"}, {"希腊", "+30"},
            {"新加坡", "+65"}, {"新西兰", "+64"}, {"以色列", "+972"}, {"意大利", "+39"}, {"印度", "+91"},
            {"印度尼西亚", "+62"}, {"英国", "+44"}, {"越南", "+84"}, {"智利", "+56"}, {"中国", "+86"},
            {"中国澳门", "+853"}, {"中国台湾", "+886"}, {"中国香港", "+852"}
    };

    /**
     * Each entry is an object with "name" and "dial_code".
     */
    public static JSONArray getRegions() {
        return RegionData.toJson(REGIONS);
    }

    /**
     * Writes Chinese characters in pinyin without tones; other characters stay as they are.
     */
    public static class PinyinConverter {
        private static PinyinConverter instance;
        private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

        private PinyinConverter() {
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        }

        public static synchronized PinyinConverter getInstance() {
            if (instance == null) {
                instance = new PinyinConverter();
            }
            return instance;
        }

        /**
         * "中国" gives "zhongguo", "China" stays "China". A character with several readings takes
         * the first.
         */
        public String getPinyin(String text) {
            StringBuilder pinyin = new StringBuilder();
            for (char c : text.toCharArray()) {
                String[] readings = null;
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
                if (readings != null && readings.length > 0) {
                    pinyin.append(readings[0]);
                } else {
                    pinyin.append(c);
                }
            }
            return pinyin.toString();
        }
    }
}
