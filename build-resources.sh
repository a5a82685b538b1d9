#!/usr/bin/env bash
# The resource step, run by Maven (generate-sources): unpacks each AAR that target/aar holds, puts its
# classes into target/classes, compiles its resources and src/main/res with aapt2, and links them into
# target/resources.ap_ and the R classes (target/generated-sources/r), one R per library package.
set -euo pipefail
T=target
X=$T/aar-x
C=$T/res-compiled
mkdir -p "$X" "$C" "$T/classes" "$T/generated-sources/r"
res=()
pkgs=()
for aar in "$T"/aar/*.aar; do
    n=$(basename "$aar" .aar)
    d=$X/$n
    if [ ! -d "$d" ]; then
        unzip -qo "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
        for j in "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'
        done
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        [ -f "$C/$n.zip" ] || aapt2 compile --dir "$d/res" -o "$C/$n.zip"
        res+=(-R "$C/$n.zip")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
# The database asset: src/main/db/cdf.sql (schema and sample rows) built into cdf.db beside the assets.
rm -rf "$T/assets" && cp -r src/main/assets "$T/assets"
if [ -f src/main/db/cdf.sql ]; then
    python3 -c 'import sqlite3, sys; db = sqlite3.connect(sys.argv[2]); db.executescript(open(sys.argv[1], encoding="utf-8").read()); db.commit()' \
        src/main/db/cdf.sql "$T/assets/cdf.db"
fi
# Placeholder art: one small solid-colour PNG, as python code that sets png.
PNG='import sqlite3, struct, sys, zlib
def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
png = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 8, 8, 8, 2, 0, 0, 0))
       + chunk(b"IDAT", zlib.compress(b"".join(b"\0" + b"\x66\xbb\x6a" * 8 for _ in range(8))))
       + chunk(b"IEND", b""))'
# The lesson pictures the course list and the lesson hub show (asset images/m_<level>_<lesson>.png),
# one placeholder for each word lesson of the database.
mkdir -p "$T/assets/images"
python3 - "$T/assets" <<PY
$PNG
for level, lesson in sqlite3.connect(sys.argv[1] + "/cdf.db").execute("select f_1, f_2 from t_2 where f_2 < 100"):
    open("%s/images/m_%d_%d.png" % (sys.argv[1], level, lesson), "wb").write(png)
PY
# The stand-in server's folder (stubs/server): its files, and the sample content it serves.
# Each folder stubs/server/zips/<path>/ holding a file .password becomes target/server/content/<path>.zip,
# encrypted with that password as the app's extraction expects (zip -P, which zip4j reads).
# A folder's .placeholders file names numbered media to add ("1-15.mp3 101-115.mp3 1-15.jpg"):
# each .mp3 is a few silent MP3 frames, each image one small solid-colour PNG (the lesson screens
# read the word images under .jpg names; Android's decoders go by the content, not the name).
rm -rf "$T/server" "$T/server-src" && cp -r stubs/server/www "$T/server"
if [ -d stubs/server/zips ]; then
    cp -r stubs/server/zips "$T/server-src"
    find "$T/server-src" -name .placeholders | while read -r ph; do
        python3 - "$(dirname "$ph")" $(cat "$ph") <<PY
$PNG
mp3 = (b"\xff\xfb\x10\xc0" + bytes(100)) * 10
for spec in sys.argv[2:]:
    numbers, ext = spec.split(".")
    first, last = (numbers.split("-") + [numbers])[:2]
    for n in range(int(first), int(last) + 1):
        open("%s/%d.%s" % (sys.argv[1], n, ext), "wb").write(mp3 if ext == "mp3" else png)
PY
    done
    find "$T/server-src" -name .password | sort | while read -r pw; do
        d=$(dirname "$pw"); rel=${d#$T/server-src/}; out=$PWD/$T/server/content/$rel.zip
        mkdir -p "$(dirname "$out")"
        (cd "$d" && zip -qrX -P "$(cat .password)" "$out" . -x .password -x .placeholders)
    done
fi
aapt2 compile --dir src/main/res -o "$C/app.zip"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt2 link --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml \
    --java "$T/generated-sources/r" -o "$T/resources.ap_" -A "$T/assets" \
    --extra-packages "$extra" "${res[@]}" -R "$C/app.zip"

