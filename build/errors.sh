#!/usr/bin/env bash
# Compiles every file of src/main/java, ignoring build/not-built.txt, and prints the error count
# per top-level folder (app/*, com/tencent/*, each other top-level package) and in total.
# The compiler's messages are kept in target/full-errors.txt (one line per error: path:line:col message).
set -u
cd "$(dirname "$0")/.."
log=target/full-compile.log
mkdir -p target
mvn -B -Pfull compile -Dkotlin.compiler.incremental=false "$@" > "$log" 2>&1
python3 - "$log" <<'PY'
import re, sys, collections
errs, seen = [], set()
for line in open(sys.argv[1], encoding="utf-8", errors="replace"):
    m = re.search(r"(?:ERROR\]|^e:)\s*(?:file://)?\S*?/target/src/(\S+?\.(?:kt|java))[:\[ ]+\[?(\d+)[,:](\d+)\]?:?\s*(.*)", line)
    if m:
        key = m.groups()
        if key not in seen:
            seen.add(key)
            errs.append(key)
with open("target/full-errors.txt", "w") as f:
    for p, l, c, msg in errs:
        f.write(f"src/main/java/{p}:{l}:{c} {msg}\n")
count = collections.Counter()
files = collections.defaultdict(set)
for p, *_ in errs:
    parts = p.split("/")
    key = "/".join(parts[:2]) if parts[0] == "app" else "/".join(parts[:3]) if parts[:2] == ["com", "tencent"] else parts[0]
    count[key] += 1
    files[key].add(p)
for k in sorted(count):
    print(f"{k:32} {count[k]:6} errors in {len(files[k]):4} files")
print(f"{'total':32} {sum(count.values()):6} errors in {len({e[0] for e in errs}):4} files")
PY
