import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec) before compiling: {@code java src/build/ResLink.java <basedir>}.
 * <ol>
 * <li>Unpacks the AAR dependencies (their classes go to target/classes so javac, kotlinc and surefire see them).</li>
 * <li>Copies each AAR's res/ to target/aar-res/NAME with the small rewrites Debian's aapt v1 needs.</li>
 * <li>Links manifest, app res, stand-in res, library res and assets with aapt into target/resources.ap_ and
 *     target/R.txt, keeping the ids of the hand-written com.lorvidor.main.R (see {@link #link}).</li>
 * <li>Writes the R classes the code imports into target/generated-sources/r.</li>
 * <li>Writes Robolectric's com/android/tools/test_config.properties into target/test-classes.</li>
 * </ol>
 */
public class ResLink {
    static final String AAPT = "/usr/bin/aapt";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.lorvidor.main";
    /** Packages the code imports an R from that no library ships: they get the app's whole symbol set. */
    static final List<String> APP_R_PACKAGES = List.of("com.lorvidor.huanji", "com.xuexiang.xui", "com.qq.e");
    /** Highest resource qualifier version the framework of Debian's aapt (API 29) knows. */
    static final int MAX_RES_VERSION = 29;

    static Path base, target;

    /** A library with resources: its prepared res dir, its package and its own R.txt. */
    record Lib(String name, Path res, String pkg, Path rTxt, int symbols) {}

    public static void main(String[] args) throws Exception {
        long t0 = System.currentTimeMillis();
        base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
        target = base.resolve("target");
        List<Path> aars = unpackAars();
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        if (!Files.isRegularFile(manifest))
            fail("the app manifest " + manifest + " does not exist: the resources can't be linked without it");
        List<Lib> libs = new ArrayList<>();
        for (Path aar : aars) {
            Lib lib = prepareRes(aar);
            if (lib != null) libs.add(lib);
        }
        // A library's R.txt holds the symbols of its dependencies too, so bigger first puts dependents before the
        // libraries they override (overlays: the first definition of a name wins, as in the Android Gradle plugin).
        libs.sort(Comparator.comparingInt(Lib::symbols).reversed().thenComparing(Lib::name));
        link(manifest, libs);
        writeRClasses(libs);
        writeTestConfig(manifest);
        System.out.println("ResLink: done in " + (System.currentTimeMillis() - t0) + " ms");
    }

    static void fail(String message) {
        System.err.println("ResLink: " + message);
        System.exit(1);
    }

    // ---------------------------------------------------------------------------------------------------------
    // AARs

    /** Unzips each target/aar/*.aar into target/aar-x/NAME and its classes.jar and libs/*.jar into target/classes. */
    static List<Path> unpackAars() throws IOException {
        Path classes = Files.createDirectories(target.resolve("classes"));
        List<Path> out = new ArrayList<>();
        List<Path> aars = new ArrayList<>();
        if (Files.isDirectory(target.resolve("aar")))
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(target.resolve("aar"), "*.aar")) { ds.forEach(aars::add); }
        Collections.sort(aars);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aar-x").resolve(name);
            if (!Files.isDirectory(dir)) {
                unzip(Files.newInputStream(aar), dir);
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs")))
                    try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) { ds.forEach(jars::add); }
                for (Path j : jars) unzip(Files.newInputStream(j), classes);
            }
            out.add(dir);
        }
        return out;
    }

    static void unzip(InputStream in, Path dest) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String n = e.getName();
                boolean service = n.startsWith("META-INF/services/");
                if (e.isDirectory() || n.startsWith("META-INF/") && !service && !n.endsWith(".kotlin_module")) continue;
                Path f = dest.resolve(n).normalize();
                if (!f.startsWith(dest)) continue;
                Files.createDirectories(f.getParent());
                // several jars may register providers of one service: their lists are joined
                if (service && Files.exists(f)) Files.write(f, ("\n" + new String(z.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
                else Files.copy(z, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static final Pattern VERSIONED_DIR = Pattern.compile(".*-v(\\d+)");
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");

    /**
     * Copies an unpacked AAR's res/ into target/aar-res/NAME, made fit for aapt v1: folders for API levels above
     * {@link #MAX_RES_VERSION} are left out, and each XML file gets the rewrites of {@link #rewrite}.
     * Returns null for an AAR without resources.
     */
    static Lib prepareRes(Path aarDir) throws IOException {
        Path res = aarDir.resolve("res");
        if (!Files.isDirectory(res)) return null;
        String name = aarDir.getFileName().toString();
        Path dest = target.resolve("aar-res").resolve(name);
        deleteTree(dest);
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res)) {
            for (Path dir : dirs) {
                Matcher v = VERSIONED_DIR.matcher(dir.getFileName().toString());
                if (!Files.isDirectory(dir) || v.matches() && Integer.parseInt(v.group(1)) > MAX_RES_VERSION) continue;
                Path out = Files.createDirectories(dest.resolve(dir.getFileName().toString()));
                try (DirectoryStream<Path> files = Files.newDirectoryStream(dir)) {
                    for (Path f : files) {
                        Path o = out.resolve(f.getFileName().toString());
                        if (f.toString().endsWith(".xml")) {
                            String xml = new String(Files.readAllBytes(f), StandardCharsets.UTF_8), fixed = rewrite(xml);
                            if (!fixed.equals(xml)) { Files.writeString(o, fixed); continue; }
                        }
                        Files.copy(f, o);
                    }
                }
            }
        }
        Path manifest = aarDir.resolve("AndroidManifest.xml"), rTxt = aarDir.resolve("R.txt");
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.exists(manifest) ? Files.readString(manifest) : "");
        int symbols = Files.exists(rTxt) ? Files.readAllLines(rTxt).size() : 0;
        return new Lib(name, dest, m.find() ? m.group(1) : null, Files.exists(rTxt) ? rTxt : null, symbols);
    }

    /** The text rewrites that let aapt v1 read resources written for aapt2. */
    static String rewrite(String xml) {
        // <id name="x"/> (aapt2 only) is <item type="id" name="x"/>
        xml = xml.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>");
        // A framework attribute re-declared with a format clashes with the framework's own declaration
        Matcher m = ATTR_TAG.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String tag = m.group();
            if (tag.contains("name=\"android:")) tag = tag.replaceAll("\\s+format=\"[^\"]*\"", "");
            m.appendReplacement(sb, Matcher.quoteReplacement(tag));
        }
        m.appendTail(sb);
        // aapt v1 wants an id that is referred to before its definition to be created where it is referred to
        return sb.toString().replace("=\"@id/", "=\"@+id/");
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var walk = Files.walk(dir)) {
            for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    // Linking with pinned ids

    /**
     * Links all resources into target/resources.ap_ and target/R.txt so that every resource named in R.java gets
     * R.java's id. R.java numbers its types as aapt2 does (anim 0x7f01, attr 0x7f04, ...), but aapt v1 insists on
     * attr being type 0x01. So: link once to learn which names the res define; pin those with a public.xml in
     * which the type bytes 0x01 and 0x04 are exchanged; link again; then exchange the two types back in the
     * linked table, in every compiled XML and in R.txt.
     */
    static void link(Path manifest, List<Lib> libs) throws Exception {
        Path work = target.resolve("reslink");
        deleteTree(work);
        Path pinsRes = work.resolve("pins"), pins = pinsRes.resolve("values/public.xml");
        Files.createDirectories(pins.getParent());
        Files.writeString(pins, "<resources/>\n");
        List<Path> resDirs = new ArrayList<>(List.of(pinsRes));
        for (Path d : List.of(base.resolve("src/main/res"), base.resolve("stubs/res")))
            if (Files.isDirectory(d)) resDirs.add(d);
        for (Lib lib : libs) resDirs.add(lib.res());

        // First link: the names the res define, with their real (dotted) names
        aapt(manifest, resDirs, "-P", work.resolve("defined.xml").toString());
        Map<String, Map<String, String>> defined = new HashMap<>(); // type -> java name -> resource name
        Matcher d = Pattern.compile("<public type=\"(\\w+)\" name=\"([^\"]+)\"").matcher(Files.readString(work.resolve("defined.xml")));
        while (d.find()) defined.computeIfAbsent(d.group(1), k -> new HashMap<>()).merge(javaName(d.group(2)), d.group(2),
                (a, b) -> a.equals(javaName(a)) ? a : b); // "a_b" itself wins over "a.b"

        // Pins: R.java's names the res define (type -> resource name -> id)
        Map<String, Map<String, Integer>> appR = readAppR();
        Map<String, Map<String, Integer>> pinned = new TreeMap<>();
        List<String> unpinned = new ArrayList<>();
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Generated by ResLink: the ids of R.java,"
                + " with the type bytes of attr and anim exchanged for aapt v1 -->\n<resources>\n");
        for (var type : appR.entrySet()) {
            if (type.getKey().equals("styleable")) continue;
            for (var f : type.getValue().entrySet()) {
                String res = defined.getOrDefault(type.getKey(), Map.of()).get(f.getKey());
                if (res == null) { unpinned.add(type.getKey() + " " + f.getKey()); continue; }
                pinned.computeIfAbsent(type.getKey(), k -> new TreeMap<>()).put(res, f.getValue());
                // an id made only by @+id/x is no definition for <public>: declare it
                if (type.getKey().equals("id")) pub.append("    <item type=\"id\" name=\"").append(res).append("\"/>\n");
                pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type.getKey(), res, swapId(f.getValue())));
            }
        }
        Files.writeString(pins, pub.append("</resources>\n"));
        Files.write(target.resolve("reslink-unpinned.txt"), unpinned);

        // Second link, then exchange the types back
        Path apk = target.resolve("resources.ap_"), rTxt = target.resolve("R.txt");
        Path assets = base.resolve("src/main/assets");
        // (aapt writes R.txt only along with its own R.java: that goes to a folder that is not compiled)
        List<String> extra = new ArrayList<>(List.of("-F", apk.toString(), "--output-text-symbols", target.toString(),
                "-J", Files.createDirectories(work.resolve("aapt-r")).toString()));
        if (Files.isDirectory(assets)) extra.addAll(List.of("-A", assets.toString()));
        aapt(manifest, resDirs, extra.toArray(new String[0]));
        swapApk(apk);
        Matcher r = Pattern.compile("0x7f0([14])([0-9a-f]{4})").matcher(Files.readString(rTxt));
        Files.writeString(rTxt, r.replaceAll(x -> "0x7f0" + (x.group(1).equals("1") ? "4" : "1") + x.group(2)));

        verify(pinned, apk);
        int total = pinned.values().stream().mapToInt(Map::size).sum();
        System.out.println("ResLink: " + libs.size() + " libraries linked, " + total + " ids of R.java pinned, " + unpinned.size()
                + " R.java names defined by no res (listed in target/reslink-unpinned.txt)");
    }

    /** R.java's field name for a resource name. */
    static String javaName(String res) {
        return res.replaceAll("[.:-]", "_");
    }

    /** Runs aapt package with the common arguments; the first res dir is the base, the others overlays on it. */
    static void aapt(Path manifest, List<Path> resDirs, String... extra) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "--auto-add-overlay", "-M", manifest.toString(), "-I", FRAMEWORK));
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        cmd.addAll(List.of(extra));
        run(cmd);
    }

    static String run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) fail(cmd.get(0) + " " + cmd.get(1) + " failed:\n" + out + "\nThe command: " + String.join(" ", cmd));
        return out;
    }

    /**
     * Reads the int fields of the hand-written R classes (the app's R.java and the ad SDK's own
     * com/talvevik/adsdk/R.java, both with fixed ids): type (nested class) -> field -> value.
     */
    static Map<String, Map<String, Integer>> readAppR() throws IOException {
        Map<String, Map<String, Integer>> r = new TreeMap<>();
        Pattern cls = Pattern.compile("static final class (\\w+)"), field = Pattern.compile("static final int (\\w+) = (-?\\d+|0x[0-9a-fA-F]+);");
        for (String pkg : List.of(APP_PACKAGE, "com.talvevik.adsdk")) {
            Path file = base.resolve("src/main/java/" + pkg.replace('.', '/') + "/R.java");
            if (!Files.exists(file)) continue;
            String type = null;
            for (String line : Files.readAllLines(file)) {
                Matcher m = cls.matcher(line);
                if (m.find()) type = m.group(1);
                else if (type != null && (m = field.matcher(line)).find()) {
                    Integer old = r.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(1), Integer.decode(m.group(2)));
                    if (old != null && !old.equals(Integer.decode(m.group(2)))) fail("two R classes give " + type + " " + m.group(1) + " two ids");
                }
            }
        }
        return r;
    }

    /** Checks the pinned ids in the final R.txt and, by aapt's own dump, in the linked table. */
    static void verify(Map<String, Map<String, Integer>> pinned, Path apk) throws Exception {
        Map<String, String> symbols = readSymbols(target.resolve("R.txt"));
        Map<String, Integer> dumped = new HashMap<>();
        Matcher m = Pattern.compile("spec resource 0x([0-9a-f]{8}) [^:]+:(\\w+)/(\\S+):").matcher(run(List.of(AAPT, "dump", "resources", apk.toString())));
        while (m.find()) dumped.put(m.group(2) + " " + m.group(3), Integer.parseUnsignedInt(m.group(1), 16));
        List<String> wrong = new ArrayList<>();
        pinned.forEach((type, names) -> names.forEach((res, id) -> {
            String key = type + " " + res, sym = symbols.get(type + " " + javaName(res));
            if (!id.equals(dumped.get(key)) || sym == null || Integer.decode(sym) != id.intValue())
                wrong.add(String.format("%s: R.java 0x%08x, table %s, R.txt %s", key, id,
                        dumped.containsKey(key) ? String.format("0x%08x", dumped.get(key)) : "-", sym));
        }));
        if (!wrong.isEmpty()) fail(wrong.size() + " pinned ids did not hold:\n  " + String.join("\n  ", wrong));
    }

    // ---------------------------------------------------------------------------------------------------------
    // Exchanging the types 0x01 and 0x04 of the app package (resource chunk formats of ResourceTypes.h)

    static final int RES_XML = 0x0003, RES_TABLE_PACKAGE = 0x0200, RES_TABLE_TYPE = 0x0201, RES_TABLE_TYPE_SPEC = 0x0202,
            RES_XML_START_ELEMENT = 0x0102, RES_XML_CDATA = 0x0104, RES_XML_RESOURCE_MAP = 0x0180;

    static int swapType(int type) {
        return type == 1 ? 4 : type == 4 ? 1 : type;
    }

    /** 0x7f01xxxx <-> 0x7f04xxxx; other ids stay. */
    static int swapId(int id) {
        return id >>> 24 == 0x7f ? id & 0xff00ffff | swapType(id >> 16 & 0xff) << 16 : id;
    }

    /** A Res_value at {@code at}: swaps its data if it is a reference or an attribute reference. */
    static void swapValue(ByteBuffer b, int at) {
        int dataType = b.get(at + 3) & 0xff; // TYPE_REFERENCE, TYPE_ATTRIBUTE, TYPE_DYNAMIC_REFERENCE, TYPE_DYNAMIC_ATTRIBUTE
        if (dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8) b.putInt(at + 4, swapId(b.getInt(at + 4)));
    }

    static int u16(ByteBuffer b, int at) {
        return b.getShort(at) & 0xffff;
    }

    /** Rewrites the .ap_ with resources.arsc and each compiled XML swapped; each entry keeps its compression. */
    static void swapApk(Path apk) throws IOException {
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile in = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] data;
                try (InputStream is = in.getInputStream(e)) { data = is.readAllBytes(); }
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) swapTable(b);
                else if (e.getName().endsWith(".xml") && !e.getName().startsWith("assets/") && data.length >= 8 && u16(b, 0) == RES_XML) swapXml(b);
                ZipEntry o = new ZipEntry(e.getName());
                o.setMethod(e.getMethod());
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    o.setSize(data.length);
                    o.setCompressedSize(data.length);
                    o.setCrc(crc.getValue());
                }
                out.putNextEntry(o);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    /** resources.arsc: in the app package, the type names, the type ids of its chunks and every reference. */
    static void swapTable(ByteBuffer b) {
        for (int c = u16(b, 2); c < b.getInt(4); c += b.getInt(c + 4)) {
            if (u16(b, c) != RES_TABLE_PACKAGE || b.getInt(c + 8) != 0x7f) continue;
            // type string pool: string i names type i + 1; exchange the offsets of strings 0 and 3
            int pool = c + b.getInt(c + 268), offsets = pool + u16(b, pool + 2);
            if (b.getInt(pool + 8) < 4) throw new IllegalStateException("fewer than 4 resource types");
            int first = b.getInt(offsets);
            b.putInt(offsets, b.getInt(offsets + 12));
            b.putInt(offsets + 12, first);
            for (int t = c + u16(b, c + 2); t < c + b.getInt(c + 4); t += b.getInt(t + 4)) {
                int kind = u16(b, t);
                if (kind != RES_TABLE_TYPE && kind != RES_TABLE_TYPE_SPEC) continue;
                b.put(t + 8, (byte) swapType(b.get(t + 8) & 0xff));
                if (kind == RES_TABLE_TYPE) swapEntries(b, t);
            }
        }
    }

    /** A ResTable_type chunk: each entry's value, or a bag's parent and each of its (key, value) pairs. */
    static void swapEntries(ByteBuffer b, int t) {
        if (b.get(t + 9) != 0) throw new IllegalStateException("sparse or 16-bit type chunk"); // aapt v1 writes neither
        int count = b.getInt(t + 12), entries = t + b.getInt(t + 16), offsets = t + u16(b, t + 2);
        for (int i = 0; i < count; i++) {
            int off = b.getInt(offsets + 4 * i);
            if (off == -1) continue; // NO_ENTRY
            int e = entries + off, size = u16(b, e);
            if ((u16(b, e + 2) & 0x0001) == 0) { swapValue(b, e + size); continue; } // FLAG_COMPLEX unset: one value
            b.putInt(e + 8, swapId(b.getInt(e + 8))); // parent
            for (int k = 0, n = b.getInt(e + 12), map = e + size; k < n; k++, map += 12) {
                b.putInt(map, swapId(b.getInt(map))); // key: an attribute
                swapValue(b, map + 4);
            }
        }
    }

    /** A compiled XML file: the attribute resource-id map and the typed values of attributes and text. */
    static void swapXml(ByteBuffer b) {
        for (int c = u16(b, 2); c < b.getInt(4); c += b.getInt(c + 4)) {
            int kind = u16(b, c), body = c + u16(b, c + 2);
            if (kind == RES_XML_RESOURCE_MAP)
                for (int i = body; i < c + b.getInt(c + 4); i += 4) b.putInt(i, swapId(b.getInt(i)));
            else if (kind == RES_XML_START_ELEMENT)
                for (int k = 0, start = body + u16(b, body + 8), size = u16(b, body + 10), n = u16(b, body + 12); k < n; k++)
                    swapValue(b, start + k * size + 12); // attribute: ns, name, rawValue, typedValue
            else if (kind == RES_XML_CDATA) swapValue(b, body + 4);
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    // R classes

    /** Reads an R.txt: "type name" -> value ("0x7f010000", "{ 0x..., 0x... }" or a styleable index). */
    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.trim().split(" ", 4);
            if (p.length == 4) out.put(p[1] + " " + p[2], p[3]);
        }
        return out;
    }

    /**
     * Writes target/generated-sources/r: for each library package its R from its own R.txt with the linked ids
     * (non-final, as the Android Gradle plugin writes a library's R), and for {@link #APP_R_PACKAGES} an R with all
     * of the app's symbols (final, so they serve in switch cases). com.lorvidor.main.R is hand-written.
     */
    static void writeRClasses(List<Lib> libs) throws IOException {
        Path out = target.resolve("generated-sources/r");
        deleteTree(out);
        Map<String, String> linked = readSymbols(target.resolve("R.txt"));
        Map<String, Map<String, String>> byPackage = new TreeMap<>();
        int missing = 0;
        for (Lib lib : libs) {
            if (lib.pkg() == null || lib.rTxt() == null || lib.pkg().equals(APP_PACKAGE) || APP_R_PACKAGES.contains(lib.pkg())) continue;
            Map<String, String> symbols = byPackage.computeIfAbsent(lib.pkg(), k -> new TreeMap<>()); // same package twice: merged
            for (String key : readSymbols(lib.rTxt()).keySet()) {
                if (linked.containsKey(key)) symbols.put(key, linked.get(key));
                else missing++;
            }
        }
        for (var e : byPackage.entrySet()) writeR(out, e.getKey(), e.getValue(), false);
        for (String pkg : APP_R_PACKAGES) writeR(out, pkg, new TreeMap<>(linked), true);
        if (missing > 0) System.out.println("ResLink: " + missing + " symbols of library R.txt files (other versions of their"
                + " dependencies, left-out -vNN folders) are not linked: left out of the library R classes");
    }

    static void writeR(Path out, String pkg, Map<String, String> symbols, boolean isFinal) throws IOException {
        String mod = isFinal ? "public static final " : "public static ";
        StringBuilder sb = new StringBuilder("// Generated by ResLink from the linked resources (target/R.txt). Do not edit.\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n    private R() {}\n");
        String type = null;
        for (var s : symbols.entrySet()) {
            String[] key = s.getKey().split(" ");
            if (!key[0].equals(type)) {
                if (type != null) sb.append("    }\n");
                type = key[0];
                sb.append("\n    public static final class ").append(type).append(" {\n        private ").append(type).append("() {}\n");
            }
            String v = s.getValue();
            sb.append("        ").append(mod).append(v.startsWith("{") ? "int[] " : "int ").append(key[1]).append(" = ").append(v).append(";\n");
        }
        if (type != null) sb.append("    }\n");
        Path file = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, sb.append("}\n"));
    }

    // ---------------------------------------------------------------------------------------------------------
    // Robolectric

    /** Robolectric's binary-resources configuration, read from the test class path. */
    static void writeTestConfig(Path manifest) throws IOException {
        Path res = base.resolve("src/main/res");
        if (!Files.isDirectory(res)) res = Files.createDirectories(target.resolve("merged-res"));
        Path assets = Files.createDirectories(base.resolve("src/main/assets"));
        Path file = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "# Generated by ResLink\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_merged_resources=" + res + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }
}
