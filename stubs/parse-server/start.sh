#!/usr/bin/env bash
# Stand-in for the app's Parse server: the real parse-server (npm, see package.json) on a throwaway
# PostgreSQL 15 + PostGIS cluster, both listening on 127.0.0.1 only. App id, client key and URL come
# from the app's res/values/settings.xml. Once the server answers, the script makes the GameScore
# class and sets the config values the app reads (version, maintenance, enableEvent, gameEvent) with
# the master key. Needs `npm ci` in this folder first. Runs in the foreground until stopped; the
# database goes with it.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
res="$here/../../src/main"
setting() { sed -n "s|.*name=\"$1\"[^>]*>\([^<]*\)<.*|\1|p" "$res/res/values/settings.xml"; }
app_id=$(setting parse_application_id)
client_key=$(setting parse_client_key)
server_url=$(setting parse_server_url)
server_url=${server_url%/}
version=$(sed -n 's|.*android:versionName="\([^"]*\)".*|\1|p' "$res/AndroidManifest.xml")
master_key=${PARSE_MASTER_KEY:-stand-in-master-key}
pg_port=${PARSE_PG_PORT:-54329}
hostport=${server_url#http://}; hostport=${hostport%%/*}
port=${hostport##*:}
mount="/${server_url#http://*/}"
pgbin=/usr/lib/postgresql/15/bin

tmp=$(mktemp -d)
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
[ "$(id -u)" = 0 ] && chown postgres "$tmp"
cd "$tmp"
node_pid=
cleanup() {
  [ -n "$node_pid" ] && kill "$node_pid" 2>/dev/null
  as_pg "$pgbin/pg_ctl" -D "$tmp/data" -m fast stop >/dev/null 2>&1 || true
  rm -rf "$tmp"
}
trap cleanup EXIT
trap 'exit 0' INT TERM

as_pg "$pgbin/initdb" -D "$tmp/data" -U parse -A trust >/dev/null
as_pg "$pgbin/pg_ctl" -D "$tmp/data" -l "$tmp/postgres.log" -w \
  -o "-c listen_addresses=127.0.0.1 -p $pg_port -k $tmp" start >/dev/null
as_pg "$pgbin/createdb" -h 127.0.0.1 -p "$pg_port" -U parse parse

"$here/node_modules/.bin/parse-server" --appId "$app_id" --clientKey "$client_key" \
  --masterKey "$master_key" --databaseURI "postgres://parse@127.0.0.1:$pg_port/parse" \
  --serverURL "$server_url" --host 127.0.0.1 --port "$port" --mountPath "$mount" --logsFolder "$tmp/logs" &
node_pid=$!
until curl -sf "$server_url/health" >/dev/null; do
  kill -0 "$node_pid" || exit 1
  sleep 1
done

master() { curl -sf -X "$1" -H "X-Parse-Application-Id: $app_id" -H "X-Parse-Master-Key: $master_key" \
  -H "Content-Type: application/json" -d "$3" "$server_url/$2" >/dev/null; }
master POST schemas/GameScore \
  '{"className":"GameScore","fields":{"userId":{"type":"String"},"score":{"type":"Number"},"nickname":{"type":"String"}}}'
master PUT config "{\"params\":{\"version\":\"$version\",\"maintenance\":false,\"enableEvent\":true,
  \"gameEvent\":[\"5\",\"8\",\"6\",\"7\",\"5\",\"9\",\"10\",\"6\",\"8\",\"7\",\"10\",\"9\"]}}"
echo "Parse server stand-in ready at $server_url"
wait "$node_pid"
