#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
(target/classes), links the app's and the libraries' resources with Debian's aapt into
target/resources.ap_ and writes the R classes to target/generated-sources/r."""
import os
import re
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# The first commit holds this library's R by hand.
HAND_WRITTEN_R = {"com.microsoft.azure.android"}

target = os.path.abspath(sys.argv[1])
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
aars = os.path.join(target, "aars")
unpacked = os.path.join(target, "aar")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "r")
os.makedirs(classes, exist_ok=True)


def rewrite_values(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    return re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', text)


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(unpacked, name)
    stamp = os.path.join(out, ".done")
    if os.path.exists(stamp):
        return out
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for member in z.namelist():
                    if member.endswith(".class") and not member.startswith("META-INF/"):
                        z.extract(member, classes)
    res = os.path.join(out, "res")
    for root, _, files in os.walk(res):
        folder = os.path.basename(root)
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(root, f)
            with open(path, encoding="utf-8") as fh:
                text = fh.read()
            if folder.startswith("values"):
                new = rewrite_values(text)
            else:
                new = text.replace('"@id/', '"@+id/')
            if new != text:
                with open(path, "w", encoding="utf-8") as fh:
                    fh.write(new)
    open(stamp, "w").close()
    return out


def package_of(manifest):
    with open(manifest, encoding="utf-8") as fh:
        return re.search(r'package="([^"]+)"', fh.read()).group(1)


def read_symbols(path):
    """R.txt lines: '<type> <class> <name> <value>'."""
    symbols = {}
    with open(path, encoding="utf-8") as fh:
        for line in fh:
            parts = line.strip().split(" ", 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(package, lib_symbols, app_symbols):
    by_class = {}
    for (cls, name) in lib_symbols:
        if (cls, name) in app_symbols:
            by_class.setdefault(cls, []).append((name,) + app_symbols[(cls, name)])
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    lines = ["package %s;" % package, "", "public final class R {"]
    for cls in sorted(by_class):
        lines.append("    public static final class %s {" % cls)
        for name, kind, value in sorted(by_class[cls]):
            if kind == "int[]":
                value = "{" + value.strip("{} ") + "}"
            lines.append("        public static final %s %s = %s;" % (kind, name, value))
        lines.append("    }")
    lines.append("}")
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as fh:
        fh.write("\n".join(lines) + "\n")


libraries = []
for aar in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    if aar.endswith(".aar"):
        libraries.append(unpack(os.path.join(aars, aar)))

manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
apk = os.path.join(target, "resources.ap_")
symbols_dir = os.path.join(target, "r-txt")
os.makedirs(symbols_dir, exist_ok=True)
os.makedirs(gen, exist_ok=True)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK,
           "-S", os.path.join(base, "src", "main", "res")]
for lib in libraries:
    if os.path.isdir(os.path.join(lib, "res")):
        command += ["-S", os.path.join(lib, "res")]
command += ["-J", gen, "--output-text-symbols", symbols_dir, "-F", apk]
assets = os.path.join(base, "src", "main", "assets")
if os.path.isdir(assets):
    command += ["-A", assets]
subprocess.run(command, check=True)

app_symbols = read_symbols(os.path.join(symbols_dir, "R.txt"))
app_package = package_of(manifest)
for lib in libraries:
    txt = os.path.join(lib, "R.txt")
    package = package_of(os.path.join(lib, "AndroidManifest.xml"))
    if package in HAND_WRITTEN_R or package == app_package or not os.path.exists(txt):
        continue
    lib_symbols = read_symbols(txt)
    if lib_symbols:
        write_r(package, lib_symbols, app_symbols)
