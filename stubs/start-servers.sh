#!/usr/bin/env bash
# Starts the stand-in servers in the background, each on 127.0.0.1 at the app's settings, and
# waits until both answer: the Parse server (stubs/parse-server) and the game server
# (stubs/socket-server). Prints their process ids; their logs go to temp files.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
(cd "$here/parse-server" && npm ci --no-audit --no-fund >/dev/null 2>&1)
(cd "$here/socket-server" && npm ci --no-audit --no-fund >/dev/null 2>&1)
parse_log=$(mktemp)
bash "$here/parse-server/start.sh" >"$parse_log" 2>&1 &
parse_pid=$!
node "$here/socket-server/server.js" >"$(mktemp)" 2>&1 &
socket_pid=$!
for _ in $(seq 120); do grep -q 'stand-in ready' "$parse_log" && break; sleep 1; done
grep -q 'stand-in ready' "$parse_log" || { cat "$parse_log" >&2; exit 1; }
port=$(sed -n 's/.*"socket_server_url"[^>]*>[^<]*:\([0-9]*\).*/\1/p' "$here/../src/main/res/values/settings.xml")
for _ in $(seq 60); do (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break; sleep 1; done
echo "$parse_pid $socket_pid"
