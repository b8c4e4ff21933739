#!/usr/bin/env bash
# Starts the stand-in servers in the background, each on 127.0.0.1 at the app's settings, and
# waits until both answer: the Parse server (stubs/parse-server) and the game server
# (stubs/socket-server). A server that already answers there is used as it is, not started again.
# Prints the process ids of the servers it started; their logs go to temp files.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
setting() { sed -n "s|.*name=\"$1\"[^>]*>\([^<]*\)<.*|\1|p" "$here/../src/main/res/values/settings.xml"; }
parse_url=$(setting parse_server_url)
port=$(setting socket_server_url); port=${port##*:}
port_answers() { (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; }
pids=
if ! curl -sf "${parse_url%/}/health" >/dev/null; then
  (cd "$here/parse-server" && npm ci --no-audit --no-fund >/dev/null 2>&1)
  parse_log=$(mktemp)
  bash "$here/parse-server/start.sh" >"$parse_log" 2>&1 &
  pids=$!
  for _ in $(seq 120); do grep -q 'stand-in ready' "$parse_log" && break; sleep 1; done
  grep -q 'stand-in ready' "$parse_log" || { cat "$parse_log" >&2; exit 1; }
fi
if ! port_answers; then
  (cd "$here/socket-server" && npm ci --no-audit --no-fund >/dev/null 2>&1)
  node "$here/socket-server/server.js" >"$(mktemp)" 2>&1 &
  pids="$pids $!"
  for _ in $(seq 60); do port_answers && break; sleep 1; done
fi
echo $pids
