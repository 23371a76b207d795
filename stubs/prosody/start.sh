#!/usr/bin/env bash
# Starts the chat server for the tests and the start command: Debian's prosody in the foreground as a
# background process, from prosody.cfg.lua with a self-signed certificate made here by openssl, all
# under DIR (default: target/prosody), fresh data each time. Waits until 127.0.0.1:5222 answers and
# prints the pid (also in DIR/pid). Stop it with: kill "$(cat DIR/pid)".
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
dir=${1:-$here/../../target/prosody}
mkdir -p "$dir"
dir=$(cd "$dir" && pwd)
rm -rf "$dir/data" "$dir/prosody.log" "$dir/prosody.err"
mkdir -p "$dir/data"
if [ ! -s "$dir/localhost.crt" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=localhost" \
    -keyout "$dir/localhost.key" -out "$dir/localhost.crt" >/dev/null 2>&1
fi
sed -e "s#@DIR@#$dir#g" -e "s#@STUBS@#$here#g" "$here/prosody.cfg.lua" > "$dir/prosody.cfg.lua"
nohup prosody -F --config "$dir/prosody.cfg.lua" > "$dir/console.log" 2>&1 < /dev/null &
echo $! > "$dir/pid"
for _ in $(seq 1 100); do
  if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
    cat "$dir/pid"
    exit 0
  fi
  if ! kill -0 "$(cat "$dir/pid")" 2>/dev/null; then
    cat "$dir/console.log" "$dir/prosody.err" >&2 2>/dev/null || true
    exit 1
  fi
  sleep 0.1
done
echo "prosody did not open 127.0.0.1:5222" >&2
exit 1
