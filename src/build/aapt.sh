#!/usr/bin/env bash
# Turns the AARs that Maven resolved into something javac, kotlinc, surefire and Robolectric can use:
#   - unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes (test-scope AARs: target/test-classes)
#   - copies each AAR's res, patched so that aapt 10 accepts it
#   - runs aapt over src/main/res + all AAR res -> R.java for the app and every library package, and resources.ap_
# Args: <project.basedir> <project.build.directory>
set -euo pipefail
BASE=$1
OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASE/src/main/AndroidManifest.xml
AARS=$OUT/aar
GEN=$OUT/generated-sources/r

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$AARS" "$GEN" "$OUT/src-app"
mkdir -p "$AARS" "$GEN" "$OUT/classes" "$OUT/test-classes"

res_args=()
# the project's own packages that import an R of their own (one merged table, as for the libraries)
pkgs=(com.cylalor.explore com.cylalor.workoutprocesslib com.cylalor.workouthelper com.cylalor.fit
      com.pridelor.libbase com.pridelor.libbase.appbase com.pridelor.libbase.scafflibbase com.pridelor.common com.pridelor.libbase.login
      com.zj.ui.resultpage caldarex.core com.cytevex.widget.actionplayview com.cytevex.widget.lottieplayer
      com.asthewind.yangqiworkout com.zaldadex.ui.core_360 com.zj.lib.tts com.cytevex.widget.bmi
      )
# more of the project's packages with an R of their own
pkgs+=(com.zaldadex.workout.base com.brinevo.pudding)
pkgs+=(com.google.android.fitness)
pkgs+=(com.obrobex.smaato com.zaldadex.admanager com.obrobex.baseadlib)

# $1: file written by dependency:build-classpath (paths joined by ':'), in Maven's resolution order
# $2: where the classes go;  $3: "res" to feed the AAR's res to aapt
unpack_list() {
  local list=$1 dest=$2 use_res=$3 aar name dir pkg
  [ -s "$list" ] || return 0
  while IFS= read -r aar || [ -n "$aar" ]; do   # the list has no final newline
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$AARS/$name
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    for j in "$dir"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
    done
    [ "$use_res" = res ] || continue
    if [ -d "$dir/res" ]; then
      # aapt 10 does not know <id name=".."/> (aapt2 syntax)
      # and refuses a format on android: attrs redeclared inside <declare-styleable>
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      # aapt 10 wants @+id where aapt2 accepted a forward @id reference
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      res_args+=(-S "$dir/res")
    fi
    # every library whose R.txt is not empty gets its own R class
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && pkgs+=("$pkg")
    fi
  done < <(tr ':' '\n' < "$list")
}

unpack_list "$OUT/aar-main.txt" "$OUT/classes" res
unpack_list "$OUT/aar-test.txt" "$OUT/test-classes" nores

assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${res_args[@]}" "${assets[@]}" \
  "${extra[@]}" -J "$GEN" -F "$OUT/resources.ap_"
