#!/bin/sh
# Builds the native stand-ins (libccgamec.so, libdianyou.so) with gcc.
# Usage: build.sh <java home> <output folder>
set -e
JH="$1"
OUT="$2"
[ -f "$JH/include/jni.h" ] || JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$OUT"
cd "$(dirname "$0")"
for lib in ccgamec dianyou; do
    gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o "$OUT/lib$lib.so" "$lib.c"
done
