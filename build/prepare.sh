#!/bin/bash
# Run by Maven in generate-sources: unpacks each AAR (classes into target/classes, test-only ones into
# target/test-classes), rewrites what aapt 1 can't read in their resources, runs aapt once over the app's
# and the libraries' resources, and writes R for the app and for each library package.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/rtxt
list() { tr ':' '\n' < "$1"; echo; }
RUNTIME=$(list $T/aars.txt)
TESTONLY=$(list $T/test-aars.txt | grep -vxF -f <(echo "$RUNTIME") || true)
ASM=$(cat $T/asm.txt)
RES=()
unpack() { # aar, classes dir
  local aar=$1 out=$2 name d
  name=$(basename "$aar" .aar); d=$T/aar/$name
  if [ ! -f $d/.done ]; then
    rm -rf $d; mkdir -p $d; unzip -qo "$aar" -d $d
    if [ -d $d/res ]; then
      # aapt 1 reads neither aapt2's <id name=…/> nor a format on android: attrs in styleables, nor "@id/" forward references
      find $d/res -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; /<declare-styleable/,/<\/declare-styleable>/ s#(<attr name="android:[^"]*") format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find $d/res -name '*.xml' -path '*/layout*' -exec sed -i -E 's#"@id/#"@+id/#g; s#android\.support\.v4\.view\.ViewPager#androidx.viewpager.widget.ViewPager#g' {} +
    fi
    touch $d/.done
  fi
  if [ ! -f $out/.aar-$name ]; then
    for j in $d/classes.jar $d/libs/*.jar; do
      [ -f "$j" ] || continue
      if [[ $name == caldroid* ]]; then java -cp "$ASM" build/Jetify.java "$j" "$out"
      else unzip -qo "$j" -d "$out" -x 'META-INF/MANIFEST.MF'; fi
    done
    touch $out/.aar-$name
  fi
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then RES+=(-S $d/res); fi
}
for a in $RUNTIME; do unpack "$a" $T/classes; done
for a in $TESTONLY; do unpack "$a" $T/test-classes; done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FW \
  -S src/main/res "${RES[@]}" "${ASSETS[@]}" -J $T/generated-sources/r --output-text-symbols $T/rtxt -F $T/resources.ap_
python3 build/rgen.py $T/rtxt/R.txt $T/generated-sources/r src/main/java $(for a in $RUNTIME; do echo $T/aar/$(basename "$a" .aar); done)
