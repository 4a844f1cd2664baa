#!/bin/bash
# usage: aapt.sh FRAMEWORK_RES_APK AAR_DIR TARGET_DIR CLASSES_DIR TEST_CLASSES_DIR   (cwd = project basedir)
# 1. explode each AAR copied by maven-dependency-plugin; classes.jar (+libs/*.jar) -> CLASSES_DIR
#    (test-scoped AARs -> TEST_CLASSES_DIR)
# 2. make the aapt2-era library res digestible for aapt v1 + API 29 framework-res
# 3. one aapt v1 run -> app R.java + R.txt + resource apk; then one R.java per library (from its R.txt)
set -euo pipefail
fw=$1; aars=$2; out=$3; classes=$4; testclasses=$5
res=(); libs=()

fixres() {   # $1 = a library res dir
  # resource dirs for API >= 30 reference framework symbols (android:lStar, @android:color/system_*)
  # that API 29 framework-res lacks: drop them (runtime falls back to the lower-API variants)
  find "$1" -mindepth 1 -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
  local files; files=$(find "$1" -name '*.xml'); [ -n "$files" ] || return 0
  # aapt2-only syntax -> aapt v1: <id name=x/>, format= on android: attrs, <dimen>N%</dimen>, forward @id/ refs
  perl -0pi -e 's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
                s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
                s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g;
                s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;
                s/"\@id\//"\@+id\//g' $files
  # <macro> (aapt2 only): inline every @macro/x reference, drop the definitions
  if grep -rqs '<macro ' "$1"; then
    perl -0ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g' $files > "$1.macros"
    M="$1.macros" perl -0pi -e 'BEGIN{local $/="\n";open F,"<",$ENV{M};while(<F>){chomp;($k,$v)=split/\t/;$m{$k}=$v}}
        s/\s*<macro name="[^"]+">[^<]*<\/macro>//g; s/\@macro\/([\w.]+)/$m{$1}/g' $files
  fi
}

for scope in main test; do
  dest=$classes; [ $scope = test ] && dest=$testclasses
  mkdir -p "$dest"
  for f in "$aars/$scope"/*.aar; do
    d="$aars/x/$(basename "$f" .aar)"
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; libs+=("$d")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
    [ -d "$d/res" ] || continue
    fixres "$d/res"; res+=(-S "$d/res")
  done
done

# framework attrs newer than the -I framework (API 29: e.g. android:lStar, core >= 1.7):
# inside <declare-styleable> -> local attr "android_X" (keeps the R.styleable.*_android_X field), else dropped
c=$out/aapt-compat; mkdir -p "$c/res/values"
aapt dump resources "$fw" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$c/fw-attrs"
grep -rhoE '(name="android:\w+"|\sandroid:\w+=)' --include=*.xml "${libs[@]}" | sed -E 's/.*android:(\w+).*/\1/' \
  | sort -u | comm -23 - "$c/fw-attrs" > "$c/new-attrs"
{ echo '<resources>'; sed 's/.*/  <attr name="android_&" format="reference|float|integer|boolean|color|dimension|string"\/>/' "$c/new-attrs"
  echo '</resources>'; } > "$c/res/values/attrs.xml"
if [ -s "$c/new-attrs" ]; then
  N="$c/new-attrs" perl -0pi -e 'BEGIN{local $/="\n";open F,"<",$ENV{N};chomp(@a=<F>);%n=map{$_=>1}@a}
      s{<attr name="android:(\w+)"\s*/>}{$n{$1}?"<attr name=\"android_$1\"/>":$&}ge;
      s{<item name="android:(\w+)"[^>]*>.*?</item>}{$n{$1}?"":$&}gse;
      s{\s+android:(\w+)="[^"]*"}{$n{$1}?"":$&}ge' \
    $(grep -rlE "android:($(paste -sd'|' "$c/new-attrs"))\b" --include=*.xml "${libs[@]}")
fi

gen=$out/generated-sources/r; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -S "$c/res" -I "$fw" \
  --extra-packages com.syvonix.chat:com.syvonix.qna -J "$gen" --output-text-symbols "$out" -F "$out/app.ap_"

# library R classes (as AGP does): the symbols of each AAR's R.txt with the final ids from the app's R.txt
for d in "${libs[@]}"; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  mkdir -p "$gen/${pkg//.//}"
  awk -v pkg="$pkg" 'NR==FNR { k=$2" "$3; $1=$2=$3=""; v[k]=substr($0,4); next }
    ($2" "$3) in v { if (!($2 in seen)) { seen[$2]=1; types[++n]=$2 }
                     body[$2]=body[$2] "    public static " $1 " " $3 " = " v[$2" "$3] ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (i=1;i<=n;i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
          print "}" }' "$out/R.txt" "$d/R.txt" > "$gen/${pkg//.//}/R.java"
done
