#!/bin/bash
# Developer aid: relinks resources and compiles every main source into a private temp folder (safe to run
# beside other checks); prints javac's errors. Needs one earlier `mvn generate-sources` and target/cp.txt.
cd "$(dirname "$0")/.."
bash scripts/link-resources.sh >/tmp/aapt.$$.log 2>&1 || { cat /tmp/aapt.$$.log; exit 1; }
out=$(mktemp -d)
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -Xmaxerrs 1000 -d "$out" \
  -cp "target/classes:$(cat target/cp.txt)" \
  $(find src/main/java stubs/java target/generated-sources/r -name '*.java' 2>/dev/null) 2>&1
rc=$?; rm -rf "$out" /tmp/aapt.$$.log; exit $rc
