#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copied the AAR files (copy-dependencies, includeTypes=aar) to target/aar-files
# and target/test-aar-files.
#  1. unpack each AAR to target/aars/<name>/ (res/, R.txt, AndroidManifest.xml)
#  2. unzip its classes.jar and libs/*.jar into target/classes (test AARs:
#     target/test-classes): that puts them on the compile and test class paths.
#     Keep META-INF/*.kotlin_module: without it kotlinc cannot see top-level
#     Kotlin functions (e.g. core-ktx's View.isGone).
#  3. aapt (Debian's v1, -I Debian's API-29 framework-res.apk) over the app's
#     res/ plus every AAR's res/: the binary resources APK (resources.ap_) that
#     Robolectric's default binary resources mode loads, R.java for the app
#     package and its extra packages (--extra-packages), R.txt; then an R.java
#     per library package (its AAR's R.txt symbols, merged values) via lib-r.awk.
# Args: <basedir> <build dir> <colon-separated extra app packages> <framework-res.apk>
set -euo pipefail
base=$1; out=$2; app_extra=$3; fw=$4
aars=$out/aars; gen=$out/generated-sources/r
assets=; [ -d "$base/src/main/assets" ] && assets=$base/src/main/assets
mkdir -p "$out/classes" "$out/test-classes"

unpack() { # <aar-files dir> <classes dir>
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$aars/$(basename "$f" .aar)
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -qo "$f" -d "$d"
      rm -rf "$d/jni"                     # native libraries: not for the JVM
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
      done
      rm -f "$2/META-INF/MANIFEST.MF"
      touch "$d"
    fi
  done
}
unpack "$out/aar-files" "$out/classes"
unpack "$out/test-aar-files" "$out/test-classes"

rm -rf "$gen"; mkdir -p "$gen"
res_args=(-S "$base/src/main/res")
for f in "$out"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d=$aars/$(basename "$f" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt (v1) rejects format= on a framework attr inside <declare-styleable>
    # (constraintlayout 2.x does that); aapt2 tolerates it. Drop the format.
    # Newer AARs (lifecycle 2.6, savedstate 1.2) use the aapt2 shorthand
    # <id name="x"/>; aapt (v1) wants <item type="id" name="x"/>.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
    res_args+=(-S "$d/res")
  fi
done
# aapt (v1) rejects a forward @id/x reference (x declared by a later @+id/x in
# the same file; aapt2 accepts it). Pre-declare every id used in any res XML
# in one extra, lowest-priority resource folder.
ids=$out/aar-ids/res/values; rm -rf "$out/aar-ids"; mkdir -p "$ids"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for a in "${res_args[@]}"; do
    [ "$a" = -S ] || grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$a" --include='*.xml' || true
  done | sed -E 's/@\+?id\///' | sort -u | sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'; } > "$ids/aar_ids.xml"
res_args+=(-S "$out/aar-ids/res")

# The app's own packages get a full R (aapt --extra-packages); each library
# package gets an R with just the symbols of its AAR's R.txt (like AGP does),
# which keeps the generated sources small (a full R per library is ~2.3 MB).
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$base/src/main/AndroidManifest.xml" \
  ${assets:+-A "$assets"} \
  "${res_args[@]}" \
  -I "$fw" \
  -J "$gen" \
  ${app_extra:+--extra-packages "$app_extra"} \
  --output-text-symbols "$out" \
  -F "$out/resources.ap_"
rm -f "$out"/lib-r-txt.*
for f in "$out"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d=$aars/$(basename "$f" .aar)
  [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] || continue
  mkdir -p "$gen/${p//.//}"
  # several AARs may share a package: merge their R.txt files
  cat "$d/R.txt" >> "$out/lib-r-txt.$p"
done
for t in "$out"/lib-r-txt.*; do
  [ -e "$t" ] || continue
  p=${t##*/lib-r-txt.}
  awk -v pkg="$p" -f "$base/build/lib-r.awk" "$out/R.txt" "$t" > "$gen/${p//.//}/R.java"
  rm -f "$t"
done
echo "android-prepare: $(ls "$aars" | wc -l) AARs, $(find "$gen" -name R.java | wc -l) R.java files"
