#!/usr/bin/env python3
"""Finds the sources that do not compile yet and writes them into pom.xml's build.excluded list.

Compiles a copy of the tree with every source in, leaves out each file the compilers name in an
error, and repeats until the rest compiles (files that needed a left-out one fail next round).
Usage: python3 build/stage.py [work folder, default target/stage]
"""
import os
import re
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
WORK = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target", "stage")
ERROR = re.compile(r"/target/src/([^:\s]+\.(?:kt|java))")


def sources():
    found = set()
    for base in ("src/main/java", "stubs/src"):
        for folder, _, files in os.walk(os.path.join(ROOT, base)):
            found |= {os.path.relpath(os.path.join(folder, f), os.path.join(ROOT, base)) for f in files}
    return found


def importers(package):
    names = set()
    for base in ("src/main/java", "stubs/src"):
        for folder, _, files in os.walk(os.path.join(ROOT, base)):
            for f in files:
                path = os.path.join(folder, f)
                if package in open(path, encoding="utf-8").read():
                    names.add(os.path.relpath(path, os.path.join(ROOT, base)))
    return names


def main():
    subprocess.run(["rsync", "-a", "--delete", "--exclude", "target", "--exclude", ".git", ROOT + "/", WORK + "/"], check=True)
    known, excluded = sources(), set()
    while True:
        run = subprocess.run(["mvn", "-q", "-o", "compile", "-Dbuild.excluded=" + "\n".join(sorted(excluded))],
                             cwd=WORK, capture_output=True, text=True)
        if run.returncode == 0:
            break
        failing = set()
        for rel in ERROR.findall(run.stdout + run.stderr):
            if rel.startswith("kotlinx/android/synthetic/"):
                failing |= importers(".".join(rel.split("/")[:-1]))
            elif rel in known:
                failing.add(rel)
        failing -= excluded
        if not failing:
            print((run.stdout + run.stderr)[-5000:])
            sys.exit("stage: the build fails outside the sources")
        excluded |= failing
        print("stage: %d left out" % len(excluded), flush=True)
    with open(os.path.join(ROOT, "pom.xml"), encoding="utf-8") as f:
        pom = f.read()
    listing = "".join("            %s\n" % e for e in sorted(excluded))
    pom = re.sub(r"<build.excluded>.*?</build.excluded>", lambda m: "<build.excluded>\n" + listing + "        </build.excluded>", pom, flags=re.S)
    with open(os.path.join(ROOT, "pom.xml"), "w", encoding="utf-8") as f:
        f.write(pom)
    print("stage: %d of %d sources left out" % (len(excluded), len(known)))


if __name__ == "__main__":
    main()
