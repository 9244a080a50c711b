#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources: copies <src> to <stage> less the
# first-commit files that do not compile yet (the pom's main.excludes: globs
# relative to <src>, separated by white space). Both compilers read <stage>.
# Args: <src> <stage> <excludes>
set -euo pipefail
shopt -s globstar nullglob
src=$1; stage=$2; excludes=${3:-}
rm -rf "$stage"; mkdir -p "$stage"
cp -a "$src"/. "$stage"/
cd "$stage"
for g in $excludes; do
  rm -rf -- $g
done
find . -type d -empty -delete
echo "stage-sources: $(find . -name '*.java' -o -name '*.kt' | wc -l) of $(find "$src" -name '*.java' -o -name '*.kt' | wc -l) source files"
