package com.lorvidor.util;

import com.lorvidor.main.util.NumberUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字显示：万、亿、万亿
 */
public class NumberUtil {

    // 如 "12345" 为 "1.2万"，"980000000" 为 "9.8亿"；不足一万或不是数字时原样返回
    public static String formatString(String num) {
        BigDecimal value;
        try {
            value = new BigDecimal(num.trim());
        } catch (RuntimeException e) {
            return num;
        }
        double abs = value.abs().doubleValue();
        if (abs < NumberUtils.tenThousand) {
            return num;
        } else if (abs < NumberUtils.hundredMillion) {
            return scale(value, NumberUtils.tenThousand) + "万";
        } else if (abs < NumberUtils.trillion) {
            return scale(value, NumberUtils.hundredMillion) + "亿";
        }
        return scale(value, NumberUtils.trillion) + "万亿";
    }

    private static String scale(BigDecimal value, Double unit) {
        return value.divide(BigDecimal.valueOf(unit), 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }
}
