import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper run by Maven (exec-maven-plugin, `java build-tools/AndroidPrep.java ...`, JDK 11+ source launch).
 *
 *   relocate-kae IN.jar OUT.jar
 *       Rewrites the Kotlin Android Extensions compiler plugin (built for kotlin-compiler-embeddable, which
 *       relocates com.intellij to org.jetbrains.kotlin.com.intellij) so that it links against the unshaded
 *       kotlin-compiler used by kotlin-maven-plugin. Only constant-pool UTF8 entries are changed.
 *
 *   prepare key=value...   (what the pom runs; relocates the KAE jar too when kaeIn=/kaeOut= are given)
 *       1. unpacks every AAR of the main (runtime) classpath: classes.jar and libs/*.jar are extracted into
 *          target/classes (so javac, kotlinc and surefire see them), res/ assets/ AndroidManifest.xml into
 *          work/aar/NAME; AARs that are only on the test classpath go into target/test-classes;
 *       2. rewrites the two aapt2-only constructs found in library values XML, pre-declares all @+id names;
 *       3. runs Debian's aapt v1 once: app res first, library res as overlays (--auto-add-overlay)
 *          -> R.java for the app package + resources.ap_ (binary resources + manifest + assets for Robolectric);
 *       4. writes a small R class per library package whose nested classes extend the app's R classes;
 *       5. writes com/android/tools/test_config.properties into target/test-classes.
 */
public class AndroidPrep {
    public static void main(String[] args) throws Exception {
        // relocate-kae needs exactly IN and OUT. Any other argument count gets the usage message
        // and exit code 2.
        if (args.length == 3 && args[0].equals("relocate-kae")) {
            relocateJar(Paths.get(args[1]), Paths.get(args[2]));
        } else if (args.length > 0 && args[0].equals("prepare")) {
            Map<String, String> o = new HashMap<>();
            // Each argument is split at its first '=', so a value may itself contain '='. A
            // repeated key keeps its last value.
            for (int i = 1; i < args.length; i++) {
                int eq = args[i].indexOf('=');
                o.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
            prepare(o);
        } else {
            System.err.println("usage: relocate-kae IN OUT | prepare key=value...");
            System.exit(2);
        }
    }

    // ------------------------------------------------------------------ relocate-kae
    static final String[][] RELOCATIONS = {
            {"org/jetbrains/kotlin/com/intellij/", "com/intellij/"},
            {"org.jetbrains.kotlin.com.intellij.", "com.intellij."},
    };

    /**
     * Every entry is copied in order and only .class files are rewritten. Entries are created
     * fresh so the zip writer computes size and CRC for changed bytes, and modification times are
     * kept.
     */
    static void relocateJar(Path in, Path out) throws IOException {
        Files.createDirectories(out.toAbsolutePath().getParent());
        int changed = 0;
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] data = zin.readAllBytes();
                if (!e.isDirectory() && e.getName().endsWith(".class")) {
                    byte[] nd = relocateClass(data);
                    // relocateClass returns the same array when nothing matched, so this identity
                    // test counts only rewritten classes.
                    if (nd != data) changed++;
                    data = nd;
                }
                ZipEntry ne = new ZipEntry(e.getName());
                ne.setTime(e.getTime());
                zout.putNextEntry(ne);
                zout.write(data);
                zout.closeEntry();
            }
        }
        System.out.println("[AndroidPrep] relocated " + changed + " classes: " + in.getFileName() + " -> " + out);
    }

    /**
     * Walks the constant pool entry by entry, because only the tag tells how long an entry is.
     * Only Utf8 text changes and indexes stay the same, so everything after the pool is copied
     * byte for byte.
     */
    static byte[] relocateClass(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length + 256);
        DataOutputStream out = new DataOutputStream(bos);
        out.writeInt(in.readInt());            // magic
        out.writeShort(in.readUnsignedShort()); // minor
        out.writeShort(in.readUnsignedShort()); // major
        int count = in.readUnsignedShort();
        out.writeShort(count);
        boolean any = false;
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: { // Utf8
                    // readUTF and writeUTF use the same length-prefixed modified UTF-8 as class
                    // files. Both relocations only shorten text, e.g.
                    // "Lorg/jetbrains/kotlin/com/intellij/psi/PsiElement;" becomes
                    // "Lcom/intellij/psi/PsiElement;", so writeUTF's 65535-byte limit is never
                    // exceeded.
                    String s = in.readUTF();
                    String r = s;
                    for (String[] rel : RELOCATIONS) r = r.replace(rel[0], rel[1]);
                    if (!r.equals(s)) any = true;
                    out.writeUTF(r);
                    break;
                }
                case 3: case 4: out.writeInt(in.readInt()); break;                         // Integer, Float
                // Long and Double take two pool slots, so the index skips one.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;                  // Long, Double
                // Class, String, MethodType, Module, Package: one two-byte index.
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                // Field/Method/InterfaceMethod refs, NameAndType, Dynamic, InvokeDynamic: two
                // two-byte indexes.
                case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                // MethodHandle: a one-byte kind, then a two-byte index.
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                // With an unknown tag, neither its length nor the position of any later entry is
                // known.
                default: throw new IOException("unknown constant pool tag " + tag);
            }
        }
        // Classes that need no change keep their exact bytes.
        if (!any) return b;
        out.write(in.readAllBytes());
        out.flush();
        return bos.toByteArray();
    }

    // ------------------------------------------------------------------ prepare
    static final Pattern PACKAGE_ATTR = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    static void prepare(Map<String, String> o) throws Exception {
        Path aarMain = Paths.get(req(o, "aarMain"));
        Path aarTest = Paths.get(req(o, "aarTest"));
        Path work = Paths.get(req(o, "work"));
        Path classes = Paths.get(req(o, "classes"));
        Path testClasses = Paths.get(req(o, "testClasses"));
        Path manifest = Paths.get(req(o, "manifest"));
        Path res = Paths.get(req(o, "res"));
        Path assets = Paths.get(req(o, "assets"));
        Path gen = Paths.get(req(o, "gen"));
        String aapt = o.getOrDefault("aapt", "aapt");
        String framework = o.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
        // Checked before anything under work or gen is deleted.
        if (!Files.isRegularFile(Paths.get(framework)))
            throw new IllegalStateException(framework + " missing: apt-get install aapt android-framework-res");
        String appPackage = req(o, "package");

        long t0 = System.currentTimeMillis();
        if (o.containsKey("kaeIn")) relocateJar(Paths.get(o.get("kaeIn")), Paths.get(req(o, "kaeOut")));
        // Emptied on every run so unpacked AARs and library R packages from an earlier run do not
        // linger.
        deleteTree(work.resolve("aar"));
        deleteTree(gen);
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        Files.createDirectories(gen);

        // Sorted by path. When AARs hold the same class file, the later one overwrites, and
        // library res reaches aapt in this same order.
        List<Path> mainAars = listAars(aarMain);
        int sanitized = 0;
        Set<String> mainNames = new HashSet<>();
        List<Path> libResDirs = new ArrayList<>();
        List<Path> libAssetDirs = new ArrayList<>();
        Set<String> libPackages = new TreeSet<>();
        for (Path aar : mainAars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            // Bare file names, matched against the test classpath below so an AAR already unpacked
            // into classes is not unpacked into test-classes as well.
            mainNames.add(aar.getFileName().toString());
            Path dir = work.resolve("aar").resolve(name);
            unpackAar(aar, dir, classes);
            Path libRes = dir.resolve("res");
            // A res folder without any regular file adds no -S.
            if (Files.isDirectory(libRes) && hasFiles(libRes)) {
                libResDirs.add(libRes);
                sanitized += sanitizeForAaptV1(libRes);
            }
            Path libAssets = dir.resolve("assets");
            if (Files.isDirectory(libAssets) && hasFiles(libAssets)) libAssetDirs.add(libAssets);
            Path m = dir.resolve("AndroidManifest.xml");
            if (Files.exists(m)) {
                Matcher mm = PACKAGE_ATTR.matcher(Files.readString(m, StandardCharsets.UTF_8));
                // Only the first package attribute counts. A library declaring the app's own
                // package gets no extra R, which would overwrite the app's R.java.
                if (mm.find() && !mm.group(1).equals(appPackage)) libPackages.add(mm.group(1));
            }
        }
        // packages whose R classes the code names although no AAR here brings them (stand-in SDKs)
        for (String pkg : o.getOrDefault("extraRPackages", "").split(",")) if (!pkg.isEmpty()) libPackages.add(pkg);
        int testOnly = 0;
        for (Path aar : listAars(aarTest)) {
            if (mainNames.contains(aar.getFileName().toString())) continue;
            // Test-only AARs give classes only; their res and assets reach neither aapt nor
            // Robolectric.
            unpackAar(aar, null, testClasses);
            testOnly++;
        }

        // ---- aapt (v1): one pass generates the app's R.java (merged table) plus resources.ap_
        Path apk = work.resolve("resources.ap_");
        Files.deleteIfExists(apk);
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-0", "arsc",
                "-M", manifest.toString(),
                "-I", framework,
                "-J", gen.toString(),
                "-F", apk.toString()));
        // aapt v1 cannot resolve forward references (@id/x before the @+id/x that declares it, common in
        // aapt2-era layouts): pre-declare every @+id found in the app's and the libraries' XML files.
        Set<String> ids = new TreeSet<>();
        // One set for app and libraries, so every @+id name is declared once for the whole merged
        // table.
        if (Files.isDirectory(res)) collectIds(res, ids);
        for (Path d : libResDirs) collectIds(d, ids);
        Path idsRes = work.resolve("ids/res");
        deleteTree(idsRes);
        Files.createDirectories(idsRes.resolve("values"));
        StringBuilder idsXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // PLUS_ID admits only letters, digits, '_' and '.', so names go into the XML unescaped.
        for (String id : ids) idsXml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsRes.resolve("values/ids.xml"), idsXml.append("</resources>\n").toString());

        if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); }
        for (Path d : libResDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        // The generated ids folder comes last, after the app res and the library res in sorted AAR
        // order.
        cmd.add("-S"); cmd.add(idsRes.toString());
        // aapt v1 takes a single -A: merge library assets, then the app's (the app wins on clashes)
        Path mergedAssets = work.resolve("assets");
        deleteTree(mergedAssets);
        Files.createDirectories(mergedAssets);
        // copyTree replaces existing files, so between two libraries the later AAR in sorted order
        // wins.
        for (Path d : libAssetDirs) copyTree(d, mergedAssets);
        if (Files.isDirectory(assets)) copyTree(assets, mergedAssets);
        if (hasFiles(mergedAssets)) { cmd.add("-A"); cmd.add(mergedAssets.toString()); }
        Files.createDirectories(work);
        // Written before aapt runs, so the command is still there after a failure; the error below
        // points to it.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p;
        try {
            p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot run '" + aapt + "': apt-get install aapt android-framework-res", e);
        }
        // stderr is merged into stdout, and both are read to the end before waitFor, so a full
        // pipe cannot stall aapt while this thread waits.
        String outText = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (rc != 0 || o.containsKey("verbose")) System.out.println(outText);
        if (rc != 0) throw new IllegalStateException("aapt failed (rc=" + rc + "); command in " + work.resolve("aapt-command.txt"));
        // Reads the R.java that aapt just wrote under gen for appPackage.
        writeLibraryRClasses(gen, appPackage, libPackages);

        // ---- Robolectric: where the binary resources / manifest / assets are
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Properties props = new Properties();
        props.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
        props.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
        props.setProperty("android_merged_assets", mergedAssets.toAbsolutePath().toString());
        props.setProperty("android_custom_package", appPackage);
        try (Writer w = Files.newBufferedWriter(cfg, StandardCharsets.ISO_8859_1)) {
            props.store(w, "generated by build-tools/AndroidPrep.java");
        }
        System.out.printf("[AndroidPrep] %d main AARs (%d with res, %d values files rewritten for aapt v1, %d R packages), %d test-only AARs, aapt ok, %d ms%n",
                mainAars.size(), libResDirs.size(), sanitized, libPackages.size() + 1, testOnly, System.currentTimeMillis() - t0);
    }

    // aapt2-era AARs use two constructs that aapt v1 rejects:
    //   <id name="x"/>                                  -> "Found tag id where item is expected"
    //   <attr name="android:alpha" format="float"/>     -> "Attribute android:alpha has already been defined"
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * Matches only self-closing attrs with the android: prefix. Format is stripped: <attr
     * name="android:alpha" format="float"/> becomes <attr name="android:alpha"/>.
     */
    static final Pattern ANDROID_ATTR_WITH_FORMAT = Pattern.compile("<attr\\b([^>]*?\\bname=\"android:[^\"]+\"[^>]*?)/>");
    static final Pattern FORMAT_ATTR = Pattern.compile("\\s+format=\"[^\"]*\"");

    /**
     * Edits the unpacked copy in place, only XML files at the top of values* folders. Returns the
     * number of files changed, not constructs.
     */
    static int sanitizeForAaptV1(Path res) throws IOException {
        int n = 0;
        try (var dirs = Files.list(res)) {
            for (Path d : (Iterable<Path>) dirs.filter(x -> x.getFileName().toString().startsWith("values"))::iterator) {
                try (var files = Files.list(d)) {
                    for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                        String s = Files.readString(f, StandardCharsets.UTF_8);
                        // Only <id name="x"/> or <id name="x"></id> with no other attribute is
                        // matched.
                        String t = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
                        Matcher m = ANDROID_ATTR_WITH_FORMAT.matcher(t);
                        StringBuilder sb = new StringBuilder();
                        while (m.find()) {
                            // quoteReplacement keeps any '$' or '\' in the captured attributes
                            // literal.
                            m.appendReplacement(sb, Matcher.quoteReplacement("<attr" + FORMAT_ATTR.matcher(m.group(1)).replaceAll("") + "/>"));
                        }
                        m.appendTail(sb);
                        t = sb.toString();
                        if (!t.equals(s)) { Files.writeString(f, t, StandardCharsets.UTF_8); n++; }
                    }
                }
            }
        }
        return n;
    }

    // aapt v1 writes one R.java for the app package, with the merged (app + libraries) resource table.
    // Library bytecode reads e.g. androidx.appcompat.R$styleable.AppCompatTheme, so every library package needs
    // an R class too. Instead of aapt's --extra-packages (a full ~2 MB copy of R.java per package: dozens of MB for
    // javac), the app's nested R classes are made non-final and each library R.<type> simply extends the app's:
    // the JVM resolves getstatic on the subclass to the inherited static field (JVMS 5.4.3.2), so values are shared.
    static final Pattern R_NESTED = Pattern.compile("public static final class (\\w+) \\{");

    static void writeLibraryRClasses(Path gen, String appPackage, Set<String> libPackages) throws IOException {
        Path appR = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
        String src = Files.readString(appR, StandardCharsets.UTF_8);
        List<String> types = new ArrayList<>();
        // Types are listed before the rewrite below, after which R_NESTED no longer matches the
        // app's file.
        Matcher m = R_NESTED.matcher(src);
        while (m.find()) types.add(m.group(1));
        // Only the nested classes lose final; the outer R has no "static" and keeps it. Without
        // this the "extends" written below would not compile.
        Files.writeString(appR, R_NESTED.matcher(src).replaceAll("public static class $1 {"), StandardCharsets.UTF_8);
        for (String pkg : libPackages) {
            StringBuilder sb = new StringBuilder("/* generated by build-tools/AndroidPrep.java */\npackage ").append(pkg)
                    .append(";\n\npublic final class R {\n    private R() {}\n");
            for (String t : types) {
                // E.g. androidx.appcompat.R.styleable extends the app's R.styleable. Every library
                // gets every type the app's R has.
                sb.append("    public static final class ").append(t).append(" extends ").append(appPackage)
                        .append(".R.").append(t).append(" { private ").append(t).append("() {} }\n");
            }
            Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.append("}\n").toString(), StandardCharsets.UTF_8);
        }
    }

    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z_][A-Za-z0-9_.]*)");

    /**
     * Every XML outside values* folders, at any depth; duplicate names collapse in the set.
     */
    static void collectIds(Path res, Set<String> ids) throws IOException {
        try (var s = Files.walk(res)) {
            for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml")
                    && !x.getParent().getFileName().toString().startsWith("values"))::iterator) {
                Matcher m = PLUS_ID.matcher(Files.readString(f, StandardCharsets.UTF_8));
                while (m.find()) ids.add(m.group(1));
            }
        }
    }

    static String req(Map<String, String> o, String k) {
        String v = o.get(k);
        if (v == null) throw new IllegalArgumentException("missing " + k + "=");
        return v;
    }

    static List<Path> listAars(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (var s = Files.list(dir)) {
            List<Path> l = new ArrayList<>();
            // Sorted so the overwrite order between AARs is the same on every run.
            s.filter(f -> f.toString().endsWith(".aar")).sorted().forEach(l::add);
            return l;
        }
    }

    /** Extract res/, assets/, AndroidManifest.xml, R.txt into dir (if non-null); classes.jar + libs/*.jar contents into classesOut. */
    static void unpackAar(Path aar, Path dir, Path classesOut) throws IOException {
        try (ZipFile zf = new ZipFile(aar.toFile())) {
            for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Also takes jars in subfolders of libs/. A later jar overwrites classes with the
                // same path.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zf.getInputStream(e)) { extractJar(in, classesOut); }
                } else if (dir != null && (n.startsWith("res/") || n.startsWith("assets/")
                        || n.equals("AndroidManifest.xml") || n.equals("R.txt"))) {
                    Path t = safe(dir, n);
                    Files.createDirectories(t.getParent());
                    try (InputStream in = zf.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
                }
            }
        }
    }

    static void extractJar(InputStream jar, Path out) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // Each jar's MANIFEST.MF and module-info.class would land on one shared path. endsWith
            // also catches META-INF/versions/N/module-info.class.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
            Path t = safe(out, n);
            Files.createDirectories(t.getParent());
            // Copies only the current entry, since ZipInputStream signals end of stream at the
            // entry's end. zin stays open, and the caller closes the stream.
            Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static Path safe(Path root, String name) throws IOException {
        // An entry such as "../x" normalizes outside root and is refused.
        Path t = root.resolve(name).normalize();
        if (!t.startsWith(root.normalize())) throw new IOException("bad zip entry " + name);
        return t;
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (var s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean hasFiles(Path d) throws IOException {
        try (var s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (var s = Files.walk(d)) {
            List<Path> l = new ArrayList<>();
            s.forEach(l::add);
            // Reversed walk order deletes children before their folder.
            Collections.reverse(l);
            for (Path p : l) Files.delete(p);
        }
    }
}
