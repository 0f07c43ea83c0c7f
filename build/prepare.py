#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), after the AARs are copied to target/aars.

1. Mirrors src/main/java into target/src, leaving out the files named in the list of files
   not yet built (argument 1; NONE builds every file).
2. Takes each AAR's classes.jar (and libs/*.jar) into target/classes, so that the compilers and
   the tests see them, and its res/ into target/aar-res, rewritten into forms that Debian's aapt
   (v1) reads.
3. Runs aapt over src/main/res and the libraries' res: the R classes of the app and of each
   library go to target/generated-sources/r, the resource APK to target/resources.ap_.
4. Writes the Robolectric test config that points at the manifest and that APK.
"""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def mirror_sources(listfile):
    skip = set()
    if listfile != "NONE" and os.path.exists(listfile):
        with open(listfile) as f:
            skip = {l.strip() for l in f if l.strip() and not l.startswith("#")}
    src = os.path.join(base, "src/main/java")
    out = os.path.join(target, "src")
    shutil.rmtree(out, ignore_errors=True)
    n = 0
    for root, _, files in os.walk(src):
        for name in files:
            path = os.path.join(root, name)
            rel = os.path.relpath(path, base)
            if rel in skip:
                continue
            dest = os.path.join(out, os.path.relpath(path, src))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(path, dest)
            n += 1
    print(f"prepare: {n} source files in the build, {len(skip)} on the list")


def fix_values(text):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", text)

    def styleable(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr\b[^>]*?\bname="([^"]+)"', line)
            if a:
                name = a.group(1)
                if name in seen and line.strip().endswith("/>"):
                    continue
                seen.add(name)
                if name.startswith("android:"):
                    line = re.sub(r'\s+format="[^"]*"', "", line)
            out.append(line)
        return "\n".join(out)

    return re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)


def extract_aars():
    aars = os.path.join(target, "aars")
    # the AARs' classes are kept apart, then laid into target/classes afresh at each build, so that
    # no class compiled by an earlier build stands in for a file that is not built now
    classes = os.path.join(target, "aar-classes")
    os.makedirs(classes, exist_ok=True)
    libs = []
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not name.endswith(".aar"):
            continue
        key = name[:-4]
        path = os.path.join(aars, name)
        dest = os.path.join(target, "aar", key)
        stamp = os.path.join(dest, ".done")
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(path):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(path) as z:
                z.extractall(dest)
            open(stamp, "w").close()
        stamp2 = os.path.join(classes, f".aar-{key}")
        if not os.path.exists(stamp2):
            jars = [os.path.join(dest, "classes.jar")]
            libdir = os.path.join(dest, "libs")
            if os.path.isdir(libdir):
                jars += [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            if member.endswith(".class") or (not member.startswith("META-INF/") and not member.endswith("/")) \
                                    or member.startswith("META-INF/") and member.endswith(".kotlin_module"):
                                z.extract(member, classes)
            open(stamp2, "w").close()
        manifest = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = os.path.join(dest, "res")
        if os.path.isdir(res) and os.listdir(res):
            fixed = os.path.join(target, "aar-res", key)
            if not os.path.exists(fixed + ".done"):
                shutil.rmtree(fixed, ignore_errors=True)
                for root, _, files in os.walk(res):
                    for f in files:
                        src = os.path.join(root, f)
                        out = os.path.join(fixed, os.path.relpath(src, res))
                        os.makedirs(os.path.dirname(out), exist_ok=True)
                        if f.endswith(".xml"):
                            text = open(src, encoding="utf-8").read()
                            if os.path.basename(root).startswith("values"):
                                text = fix_values(text)
                            else:
                                text = text.replace('"@id/', '"@+id/')
                            open(out, "w", encoding="utf-8").write(text)
                        else:
                            shutil.copy2(src, out)
                open(fixed + ".done", "w").close()
            libs.append((package, fixed))
        else:
            libs.append((package, None))
    out = os.path.join(target, "classes")
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(classes, out, copy_function=os.link)
    return libs


def run_aapt(libs):
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(base, "src/main/AndroidManifest.xml")
    packages = sorted({p for p, _ in libs if p != "com.tencent.cofile"})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-J", gen, "-M", manifest, "-I", FRAMEWORK,
           "-F", os.path.join(target, "resources.ap_")]
    res = os.path.join(base, "src/main/res")
    if os.path.isdir(res):
        cmd += ["-S", res]
    for _, d in libs:
        if d:
            cmd += ["-S", d]
    if os.path.isdir(os.path.join(base, "src/main/assets")):
        cmd += ["-A", os.path.join(base, "src/main/assets")]
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    r = subprocess.run(cmd)
    if r.returncode:
        sys.exit("prepare: aapt failed")


def test_config():
    d = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={os.path.join(base, 'src/main/AndroidManifest.xml')}\n")
        f.write(f"android_resource_apk={os.path.join(target, 'resources.ap_')}\n")
        f.write("android_custom_package=com.tencent.cofile\n")


if __name__ == "__main__":
    mirror_sources(sys.argv[1] if len(sys.argv) > 1 else "NONE")
    libs = extract_aars()
    run_aapt(libs)
    test_config()
