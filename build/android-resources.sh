#!/usr/bin/env bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied to TARGET/aar-files and runs
# Debian's aapt over the app's and the libraries' resources and the app's assets: R classes go to
# TARGET/generated-sources/r, the resources apk (assets inside) to TARGET/resources.apk. The
# libraries' classes go to TARGET/classes (main) or TARGET/test-libs (androidx.test, for tests).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
main=$base/src/main
unpacked=$target/aar
mkdir -p "$unpacked" "$target/classes" "$target/test-libs" "$target/generated-sources/r"

res_args=(-S "$main/res")
while IFS= read -r aar; do
    rel=${aar#"$target/aar-files/"}
    dir=$unpacked/${rel%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        case $rel in
            androidx/*) classes=$target/test-libs ;;
            *) classes=$target/classes ;;
        esac
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -d "$classes"
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
done < <(find "$target/aar-files" -name '*.aar' | sort)

aapt package -f -m --auto-add-overlay \
    -M "$main/AndroidManifest.xml" "${res_args[@]}" -A "$main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat \
    -J "$target/generated-sources/r" -F "$target/resources.apk"
