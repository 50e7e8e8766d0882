package com.lorvidor.main;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/**
 * The hand-written R classes (the app's and the ad SDK's) keep the linked numbers: each field whose name the
 * resource link defines has the value in target/R.txt.
 */
public class RIdTest {
    @Test
    public void fieldsOfRMatchLinkedIds() throws Exception {
        // R.txt lines: "int type name 0x7f010000", "int styleable X_y 3", "int[] styleable X { 0x0101..., 0x7f04... }"
        Map<String, int[]> linked = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("target/R.txt"))) {
            String[] p = line.split(" ", 4);
            linked.put(p[1] + " " + p[2], Arrays.stream(p[3].replaceAll("[{} ]", "").split(",")).filter(s -> !s.isEmpty())
                    .mapToInt(s -> Long.decode(s).intValue()).toArray());
        }
        List<String> wrong = new ArrayList<>();
        List<Class<?>> types = new ArrayList<>(Arrays.asList(R.class.getDeclaredClasses()));
        types.addAll(Arrays.asList(com.talvevik.adsdk.R.class.getDeclaredClasses()));
        for (Class<?> type : types) {
            for (Field f : type.getDeclaredFields()) {
                int[] want = linked.get(type.getSimpleName() + " " + f.getName());
                if (want == null) continue;
                Object v = f.get(null);
                int[] have = v instanceof int[] ? (int[]) v : new int[] {(Integer) v};
                if (!Arrays.equals(want, have))
                    wrong.add(type.getSimpleName() + "." + f.getName() + ": R.java " + hex(have) + ", linked " + hex(want));
            }
        }
        assertTrue(wrong.size() + " fields differ from the link:\n" + String.join("\n", wrong), wrong.isEmpty());
    }

    private static String hex(int[] values) {
        return Arrays.stream(values).mapToObj(Integer::toHexString).toList().toString();
    }
}
