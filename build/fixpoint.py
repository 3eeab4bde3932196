#!/usr/bin/env python3
"""Finds which source files compile and writes the excludes into pom.xml.

Usage (from a checkout):  python3 build/fixpoint.py [--part NAME] [--dry]
  --part NAME : only the files of that part may change state (come in or go out);
                other parts' files stay as the pom has them (a file of another part
                that breaks is reported, and must be mended, not excluded).
  without --part: the whole tree (integration only).
Needs: a prior `mvn -q generate-sources` (R and the unpacked AARs) in this checkout; the parts
come from ../shared/PARTS.md and the class path from `mvn dependency:build-classpath`.
"""
import json, os, re, subprocess, sys, tempfile, shutil, collections
ROOT = subprocess.run(["git", "rev-parse", "--show-toplevel"], capture_output=True, text=True).stdout.strip()
os.chdir(ROOT)
PARTS = {}
for row in open(os.path.join(ROOT, "..", "shared", "PARTS.md"), encoding="utf-8"):
    cells = [c.strip() for c in row.split("|")]
    if len(cells) > 5 and re.match(r"^[a-z]+$", cells[1]):
        for p in re.findall(r"`([\w.]+)`", cells[5]):
            PARTS[p] = cells[1]
args = sys.argv[1:]
part = args[args.index("--part") + 1] if "--part" in args else None
dry = "--dry" in args

def pkg_of(path):
    try:
        txt = open(path, encoding="utf-8", errors="replace").read()
    except Exception:
        return ""
    m = re.search(r"^\s*package\s+([\w.]+)\s*;", txt, re.M)
    return m.group(1) if m else ""

def part_of(pkg):
    best = None
    for p, name in PARTS.items():
        if pkg == p or pkg.startswith(p + "."):
            if best is None or len(p) > len(best):
                best = p
    return PARTS[best] if best else "other"

main_files = []
for dp, dn, fn in os.walk("src/main/java"):
    for f in fn:
        if f.endswith(".java"):
            main_files.append(os.path.join(dp, f))
stub_files = [os.path.join(dp, f) for dp, dn, fn in os.walk("stubs") for f in fn if f.endswith(".java")]
gen_files = [os.path.join(dp, f) for dp, dn, fn in os.walk("target/generated-sources/r") for f in fn if f.endswith(".java")]
rel = lambda p: os.path.relpath(p, "src/main/java")
info = {p: part_of(pkg_of(p)) for p in main_files}

pom = open("pom.xml", encoding="utf-8").read()
cur_ex = set(re.findall(r"<exclude>([^<]+)</exclude>", pom))

if part:
    candidates = set(p for p in main_files if info[p] == part or rel(p) not in cur_ex)
else:
    candidates = set(main_files)

cpfile = os.path.join("target", "classpath.txt")
if not os.path.exists(cpfile):
    subprocess.run(["mvn", "-q", "dependency:build-classpath", "-Dmdep.outputFile=" + cpfile], check=True)
aars = [os.path.join("target", "aar", d, "classes.jar") for d in sorted(os.listdir(os.path.join("target", "aar")))]
cp = ":".join(aars + [open(cpfile).read().strip()])
out = tempfile.mkdtemp()
broken_other = set()
it = 0
while True:
    it += 1
    files = sorted(candidates) + stub_files + gen_files
    with open(os.path.join(out, "files.txt"), "w") as f:
        f.write("\n".join(files))
    shutil.rmtree(os.path.join(out, "cls"), ignore_errors=True)
    os.makedirs(os.path.join(out, "cls"))
    r = subprocess.run(["javac", "-nowarn", "-Xmaxerrs", "1000000", "-encoding", "UTF-8", "-source", "8", "-target", "8",
                        "-implicit:none", "-sourcepath", os.path.join(out, "empty"), "-cp", cp,
                        "-d", os.path.join(out, "cls"), "@" + os.path.join(out, "files.txt")],
                       capture_output=True, text=True)
    open(os.path.join("target", "fixpoint-errors-%d.txt" % it), "w").write(r.stderr)
    errs = collections.Counter()
    for line in r.stderr.splitlines():
        m = re.match(r"^(\S+\.java):\d+: error: (.*)", line)
        if m:
            errs[os.path.relpath(m.group(1), ROOT)] += 1
    bad = set(errs)
    print(f"iteration {it}: {len(candidates)} files, {len(bad)} with errors", file=sys.stderr)
    if not bad:
        break
    stubbad = [b for b in bad if b.startswith("stubs/") or b.startswith("target/")]
    if stubbad:
        print("errors in stubs/generated files (mend them):", *stubbad[:20], file=sys.stderr)
        print("\n".join(l for l in r.stderr.splitlines() if any(l.startswith(os.path.join(ROOT, s)) for s in stubbad[:5]))[:5000], file=sys.stderr)
        sys.exit(1)
    for b in bad:
        if part and info.get(b) != part:
            broken_other.add(b)
        candidates.discard(b)
shutil.rmtree(out, ignore_errors=True)
if broken_other:
    print("files of other parts that this change breaks (mend so they compile again):", file=sys.stderr)
    for b in sorted(broken_other):
        print("  ", b, file=sys.stderr)
excl = sorted(rel(p) for p in main_files if p not in candidates)
# write excludes into the per-part sections
groups = collections.defaultdict(list)
for e in excl:
    groups[info[os.path.join("src/main/java", e)]].append(e)
def section(name, items):
    body = "".join(f"                        <exclude>{e}</exclude>\n" for e in items)
    return f"                        <!-- {name} begin -->\n{body}                        <!-- {name} end -->\n"
names = sorted(set(PARTS.values()) | {"other"})
if part:
    names = [part]
new = pom
for name in names:
    pat = re.compile(rf"                        <!-- {name} begin -->\n.*?                        <!-- {name} end -->\n", re.S)
    sec = section(name, groups.get(name, []))
    if pat.search(new):
        new = pat.sub(lambda m: sec, new)
    else:
        new = new.replace("                        <!-- END EXCLUDES -->", sec + "                        <!-- END EXCLUDES -->")
if not dry:
    open("pom.xml", "w", encoding="utf-8").write(new)
inn = len(main_files) - len(excl)
print(f"in: {inn} of {len(main_files)} files; excluded: {len(excl)}" + (f" (part {part}: {len(groups.get(part, []))} excluded)" if part else ""))
