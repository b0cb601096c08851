#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs onto the class paths, compiles every res/ with Debian's aapt2 and links them
# into target/resources.ap_ with the ids of the R.java files in src/main/java, and tells
# Robolectric where the resources and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/flat $T/classes $T/test-classes $T/generated-sources/r $T/tmp

# 1. AAR classes: runtime AARs to target/classes, test-only AARs (androidx.test) to target/test-classes
for aar in $T/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then unzip -q -o "$aar" -d "$dir"; fi
  out=$T/test-classes
  [ -f "$T/aars/main/$name.aar" ] && out=$T/classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
  done
done

# the class path for compiling single files by hand
echo "$PWD/$T/classes:$PWD/$T/test-classes:$(cat $T/jars.classpath)" > $T/cp.txt

# 2. resources: each runtime AAR's res/, then the app's (the last -R wins)
links=() packages=()
for aar in $T/aars/main/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f $T/flat/$name.zip ] || aapt2 compile --dir "$dir/res" -o $T/flat/$name.zip
    links+=(-R $T/flat/$name.zip)
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -f $T/flat/app.zip
aapt2 compile --dir src/main/res -o $T/flat/app.zip
links+=(-R $T/flat/app.zip)

# 3. the ids that the R.java files of src/main/java give stay as they are
python3 - <<'PY' > $T/stable-ids.txt
import re, glob
seen = {}
for path in sorted(glob.glob('src/main/java/**/R.java', recursive=True)):
    kind = None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'static final int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
        if m and kind and kind != 'styleable':
            name = m.group(1).replace('_', '.') if kind == 'style' else m.group(1)
            seen['xxin.symeDor:%s/%s' % (kind, name)] = int(m.group(2), 0)
for key, value in sorted(seen.items(), key=lambda kv: kv[1]):
    print('%s = 0x%08x' % (key, value))
PY

extra=$(IFS=:; echo "${packages[*]}")
rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r
aapt2 link -o $T/resources.ap_ -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
  --java $T/generated-sources/r --extra-packages "$extra" --auto-add-overlay \
  --stable-ids $T/stable-ids.txt "${links[@]}"
# packages whose R.java the project holds keep their own
for r in $(cd src/main/java && find . -name R.java); do rm -f "$T/generated-sources/r/$r"; done

# 4. Robolectric reads these from the test class path
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=xxin.symeDor
PROPS
