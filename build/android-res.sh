#!/bin/bash
# Unpacks the AARs Maven resolved, merges their res with the app's in one aapt (v1) call that writes R,
# and tells Robolectric where the resource package is (test_config.properties).
set -e
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt $T/aapt-fwext
rm -rf $T/generated-sources/aapt/*

main=$(tr ':' '\n' < $T/aar-main.txt | grep -v '^$' || true)
test_only=$(tr ':' '\n' < $T/aar-test.txt | grep -v '^$' | grep -vxF "$main" || true)

unpack() { # aar, classes target
  local d=$T/aar/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    if [ -d "$d/res" ]; then
      # aapt v1 rewrites of aapt2-era library resources (meaning kept)
      find "$d/res" -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} +
      find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr) format="[a-z|]+" (name="android:[^"]+"/>)#\1 \2#g' \
        -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g'
      find "$d/res" -path '*layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#(android:id|app:[A-Za-z_]+|android:[A-Za-z_]+)="@id/#\1="@+id/#g'
      if grep -rlq '<macro' "$d/res"; then # material's <macro>s: inline them, drop the definitions
        find "$d/res" -name '*.xml' -print0 | xargs -0 perl -0777 -i -e '
          my %m; my %t; for my $f (@ARGV) { local $/; open my $h, "<", $f; $t{$f} = <$h>;
            $m{$1} = $2 while $t{$f} =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g; }
          for my $f (@ARGV) { my $x = $t{$f}; $x =~ s/\s*<macro name="[^"]+">[^<]*<\/macro>//g;
            for (1..5) { $x =~ s/\@macro\/([\w.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge; }
            if ($x ne $t{$f}) { open my $h, ">", $f; print $h $x; } }'
      fi
    fi
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null; done
  true
}

resdirs=(); pkgs=()
for a in $main; do
  unpack "$a" $T/classes
  d=$T/aar/$(basename "$a" .aar)
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    resdirs+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
for a in $test_only; do unpack "$a" $T/test-classes; done

# android:attr/lStar (API 31) for androidx.core's styleable, under its real id
if [ ! -f $T/aapt-fwext/framework-ext.apk ]; then
  mkdir -p $T/aapt-fwext/res/values
  cat > $T/aapt-fwext/res/values/public.xml <<'X'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
X
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $T/aapt-fwext/AndroidManifest.xml
  aapt package -f -x -M $T/aapt-fwext/AndroidManifest.xml -S $T/aapt-fwext/res -I $FW -F $T/aapt-fwext/framework-ext.apk
fi

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
# transitional: names the code uses that src/main/res doesn't define yet (src/main/res wins)
placeholder=(); [ -d build/res-placeholder ] && placeholder=(-S build/res-placeholder)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${placeholder[@]}" "${resdirs[@]}" "${assets[@]}" \
  -I $FW -I $T/aapt-fwext/framework-ext.apk -J $T/generated-sources/aapt --extra-packages "$extra" \
  -F $T/resources.ap_ 2>&1 | grep -v -e 'entry count inconsistent' -e 'is beyond type entryCount' -e '^$' || true
[ -f $T/generated-sources/aapt/com/example/moshiimage/R.java ] || { echo "aapt failed"; exit 1; }

cat > $T/test-classes/com/android/tools/test_config.properties <<X
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.example.moshiimage
X
