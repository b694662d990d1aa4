#!/usr/bin/env python3
"""Android part of the Maven build, run by exec-maven-plugin in generate-sources.

Usage: android_build.py BASEDIR ANDROID_ALL_JAR EXCLUDED
  - unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
    target/classes, their res (rewritten for Debian's aapt v1) to target/aar-res;
  - builds target/framework-shim.apk: the public framework resources that android-all names and
    Debian's API-29 framework-res.apk lacks;
  - links src/main/res with the libraries' res into target/resources.ap_, writes
    com.oblavel.easyslider.R and each library's R into target/generated-sources/r;
  - copies src/main/java, less the EXCLUDED sources (comma separated), to target/main-sources;
  - writes com/android/tools/test_config.properties for Robolectric.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

BASE, ANDROID_ALL, EXCLUDED = sys.argv[1], sys.argv[2], (sys.argv[3] if len(sys.argv) > 3 else "")
TARGET = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")
PACKAGE = "com.oblavel.easyslider"
GEN = os.path.join(TARGET, "generated-sources/r")


def run(*cmd, **kw):
    return subprocess.run(cmd, check=True, capture_output=True, text=True, **kw).stdout


def fresh(path):
    shutil.rmtree(path, ignore_errors=True)
    os.makedirs(path)
    return path


def unpack_aars():
    """Returns [(package, res dir or None, R.txt path or None)] for every AAR."""
    # fresh each time, so no class of an excluded or removed source is left over from a former build
    libs, classes = [], fresh(os.path.join(TARGET, "classes"))
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        out = fresh(os.path.join(TARGET, "aar", name))
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF")])
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = os.path.join(out, "res")
        rtxt = os.path.join(out, "R.txt")
        libs.append((package, rewrite_res(name, res) if os.path.isdir(res) else None,
                     rtxt if os.path.exists(rtxt) else None))
    return libs


def rewrite_res(name, res):
    """Copies a library's res, rewritten into what Debian's aapt v1 accepts."""
    out = os.path.join(fresh(os.path.join(TARGET, "aar-res", name)), "res")
    shutil.copytree(res, out)
    files = glob.glob(os.path.join(out, "**", "*.xml"), recursive=True)
    macros = {}
    for f in files:
        text = open(f, encoding="utf-8").read()
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[m.group(1)] = m.group(2).strip()
    for f in files:
        text = orig = open(f, encoding="utf-8").read()
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
        text = re.sub(r'<attr (format="[^"]*" )(name="android:[^"]+")', r'<attr \2', text)
        text = re.sub(r'<attr (name="android:[^"]+") format="[^"]*"', r'<attr \1', text)
        text = text.replace('"@id/', '"@+id/')
        text = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        if text != orig:
            open(f, "w", encoding="utf-8").write(text)
    return out


def framework_shim(res_dirs):
    """A package 0x01 holding the framework resources the libraries name and framework-res lacks."""
    shim = os.path.join(TARGET, "framework-shim.apk")
    if os.path.exists(shim):
        return shim
    have = set()
    for line in run("aapt", "dump", "resources", FRAMEWORK).splitlines():
        m = re.search(r'spec resource 0x[0-9a-f]+ android:([a-z]+)/(\S+):', line)
        if m:
            have.add((m.group(1), m.group(2)))
    wanted = set()
    for d in res_dirs:
        for f in glob.glob(os.path.join(d, "**", "*.xml"), recursive=True):
            text = open(f, encoding="utf-8").read()
            for m in re.finditer(r'[@?]android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)', text):
                wanted.add((m.group(1) or "attr", m.group(2)))
            for m in re.finditer(r'(?:name="android:|\sandroid:)([A-Za-z0-9_]+)', text):
                wanted.add(("attr", m.group(1)))
    work = fresh(os.path.join(TARGET, "framework-shim"))
    jar = zipfile.ZipFile(ANDROID_ALL)
    ids = {}
    for entry in jar.namelist():
        m = re.fullmatch(r'android/R\$([a-z]+)\.class', entry)
        if not m:
            continue
        jar.extract(entry, work)
        out = run("javap", "-constants", "-cp", work, "android.R$" + m.group(1))
        for f in re.finditer(r'public static final int (\w+) = (-?\d+);', out):
            ids[(m.group(1), f.group(1))] = int(f.group(2)) & 0xffffffff
    missing = sorted(k for k in wanted - have if k in ids)
    values = os.path.join(fresh(os.path.join(work, "res")), "values")
    os.makedirs(values)
    public, defs = [], []
    for typ, name in missing:
        public.append('<public type="%s" name="%s" id="0x%08x"/>' % (typ, name, ids[(typ, name)]))
        defs.append({"attr": '<attr name="%s"/>',
                     "color": '<color name="%s">#ff000000</color>',
                     "dimen": '<dimen name="%s">0dp</dimen>',
                     "style": '<style name="%s" parent=""/>',
                     "string": '<string name="%s">x</string>',
                     "integer": '<integer name="%s">0</integer>',
                     "bool": '<bool name="%s">false</bool>',
                     "id": '<item type="id" name="%s"/>',
                     "drawable": '<drawable name="%s">#00000000</drawable>'}
                    .get(typ, '<item type="' + typ + '" name="%s"/>') % name)
    open(os.path.join(values, "public.xml"), "w").write("<resources>\n%s\n</resources>\n" % "\n".join(public))
    open(os.path.join(values, "values.xml"), "w").write("<resources>\n%s\n</resources>\n" % "\n".join(defs))
    open(os.path.join(work, "AndroidManifest.xml"), "w").write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run("aapt", "package", "-f", "-x", "-M", os.path.join(work, "AndroidManifest.xml"),
        "-S", os.path.join(work, "res"), "-I", FRAMEWORK, "-F", shim)
    return shim


def parse_rtxt(path):
    """{(type, name): line} of an R.txt."""
    out = {}
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            out[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return out


def link(libs):
    fresh(GEN)
    symbols = fresh(os.path.join(TARGET, "r-symbols"))
    res_args = []
    for d in [os.path.join(BASE, "src/main/res")] + [r for _, r, _ in libs if r]:
        if os.path.isdir(d):
            res_args += ["-S", d]
    shim = framework_shim([r for _, r, _ in libs if r])
    run("aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, *res_args,
        "-I", FRAMEWORK, "-I", shim, "-J", GEN, "--output-text-symbols", symbols,
        "-F", os.path.join(TARGET, "resources.ap_"))
    merged = parse_rtxt(os.path.join(symbols, "R.txt"))
    done = {PACKAGE}
    for package, _, rtxt in libs:
        if not rtxt or package in done:
            continue
        done.add(package)
        by_type = {}
        for (typ, name) in parse_rtxt(rtxt):
            if (typ, name) in merged:
                by_type.setdefault(typ, []).append((name,) + merged[(typ, name)])
        lines = ["package %s;" % package, "", "public final class R {"]
        for typ in sorted(by_type):
            lines.append("  public static final class %s {" % typ)
            for name, jtype, value in sorted(by_type[typ]):
                lines.append("    public static final %s %s = %s;" % (
                    jtype, name, "{" + value.strip("{} ") + "}" if jtype == "int[]" else value))
            lines.append("  }")
        lines.append("}")
        path = os.path.join(GEN, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, "w").write("\n".join(lines) + "\n")


def copy_sources():
    src, out = os.path.join(BASE, "src/main/java"), fresh(os.path.join(TARGET, "main-sources"))
    excluded = {e.strip() for e in EXCLUDED.split(",") if e.strip()}
    for root, _, names in os.walk(src):
        for n in names:
            rel = os.path.relpath(os.path.join(root, n), src)
            if rel not in excluded:
                os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(src, rel), os.path.join(out, rel))


def test_config():
    path = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(path, exist_ok=True)
    open(os.path.join(path, "test_config.properties"), "w").write(
        "android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n" % (
            MANIFEST, os.path.join(TARGET, "resources.ap_"), PACKAGE))


link(unpack_aars())
copy_sources()
test_config()
