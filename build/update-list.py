#!/usr/bin/env python3
"""Rewrites build/not-built.txt: a first-commit file is built when it and what it needs compile.
Starts from the files that the full compile (build/errors.sh) finds no error in, then compiles
that set and moves each file with an error back onto the list, until the set compiles."""
import os, re, subprocess, sys

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(base)
LIST = "build/not-built.txt"
PAT = re.compile(r"(?:ERROR\]|^e:)\s*(?:file://)?\S*?/target/src/(\S+?\.(?:kt|java))[:\[ ]")


def failing(log):
    return {"src/main/java/" + m.group(1) for m in map(PAT.search, open(log, errors="replace")) if m}


every = set(subprocess.run(["git", "ls-files", "src/main/java"], capture_output=True, text=True).stdout.split())
every |= {os.path.join(r, f) for r, _, fs in os.walk("src/main/java") for f in fs}
subprocess.run(["build/errors.sh"], stdout=subprocess.DEVNULL)
open("target/list-rounds.txt", "w").close()
out = failing("target/full-compile.log")
if not out and "BUILD SUCCESS" not in open("target/full-compile.log").read():
    sys.exit("the full compile failed before compiling: see target/full-compile.log")
while True:
    with open(LIST, "w") as f:
        f.write("".join(p + "\n" for p in sorted(out & every)))
    r = subprocess.run(["mvn", "-B", "compile"], capture_output=True, text=True)
    open("target/list-compile.log", "w").write(r.stdout + r.stderr)
    if r.returncode == 0:
        break
    more = failing("target/list-compile.log") - out
    with open("target/list-rounds.txt", "a") as f:  # each round's new files and their messages
        f.write("".join(l for l in (r.stdout + r.stderr).splitlines(True) if PAT.search(l)))
    if not more:
        sys.exit("the build fails outside src/main/java: see target/list-compile.log")
    out |= more
    print(f"update-list: {len(more)} more files on the list")
print(f"update-list: {len(every) - len(out & every)} files built, {len(out & every)} on the list")
