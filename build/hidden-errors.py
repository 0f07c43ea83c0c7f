#!/usr/bin/env python3
"""Shows the errors that build/errors.sh can't: javac and Kotlin code generation run only once the
Kotlin front end passes. Leaves out the Kotlin files that fail (from target/full-errors.txt, then
what fails through them) until it passes, and prints the remaining errors per file.
build/not-built.txt is put back as it was; the messages go to target/hidden-errors.txt."""
import os, re, subprocess

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(base)
LIST = "build/not-built.txt"
PAT = re.compile(r"(?:ERROR\]|^e:)\s*(?:file://)?\S*?/target/src/(\S+?\.(?:kt|java))[:\[ ]")
kept = open(LIST).read()
out = {l.split(":")[0] for l in open("target/full-errors.txt")}
try:
    while True:
        open(LIST, "w").write("".join(p + "\n" for p in sorted(out)))
        r = subprocess.run(["mvn", "-B", "compile"], capture_output=True, text=True)
        lines = (r.stdout + r.stderr).splitlines()
        failed = {"src/main/java/" + m.group(1) for m in map(PAT.search, lines) if m}
        kotlin = {p for p in failed if p.endswith(".kt")} - out
        if not kotlin:
            break
        out |= kotlin
finally:
    open(LIST, "w").write(kept)
hidden = [l for l in lines if PAT.search(l) or l.startswith("[ERROR] e: ")]
open("target/hidden-errors.txt", "w").write("\n".join(hidden) + "\n")
for p in sorted(failed):
    print(f"{sum(p[len('src/main/java/'):] in l for l in hidden):4}  {p}")
print(f"{len(failed)} files with errors that the full compile hides; "
      f"{len(out)} files left out to see them")
