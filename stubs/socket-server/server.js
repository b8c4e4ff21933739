// STAND-IN: not the real game server. A plain stand-in on socket.io 2.5.1 that answers the
// events the app's socket.io client (0.6.3) emits with the events and payloads the app listens
// for: rooms (public, or private with a code), moves and pairs, power-ups, shuffles, players
// leaving, end scores, play again, ping. It listens on 127.0.0.1 only, on the port of
// socket_server_url in src/main/res/values/settings.xml (or PORT).
'use strict';
const fs = require('fs');
const path = require('path');

const settings = fs.readFileSync(path.join(__dirname, '../../src/main/res/values/settings.xml'), 'utf8');
const port = Number(process.env.PORT || /name="socket_server_url"[^>]*>[^<]*:(\d+)/.exec(settings)[1]);

const server = require('http').createServer();
const io = require('socket.io')(server);

const rooms = {}; // key -> {key, code, limit, size, cards, private, game: [..], solved: Set, players: [..]}
let nextKey = 1;

function parseGame(game) {
  return String(game).replace(/[\[\]\s]/g, '').split(',').filter((v) => v !== '');
}

function newCode() {
  const letters = 'ABCDEFGHJKLMNPQRSTUVWXYZ23456789';
  let code;
  do {
    code = '';
    for (let i = 0; i < 5; i++) code += letters[Math.floor(Math.random() * letters.length)];
  } while (Object.values(rooms).some((r) => r.code === code));
  return code;
}

function resetGame(room, game) {
  room.game = parseGame(game);
  room.solved = new Set();
  room.players.forEach((p) => { p.score = 0; p.first = -1; });
}

function addPlayer(room, socket, data) {
  room.players.push({ id: data.id, username: data.username, ping: data.ping, socket, score: 0, first: -1 });
  socket.join(room.key);
  socket.data = { room: room.key, id: data.id };
}

function roomSnapshot(room) {
  return {
    toReturn: room.players.map((p) => ({ id: p.id, username: p.username, ping: p.ping })),
    game: room.game,
    cards: room.cards,
    code: room.code,
  };
}

function leave(socket) {
  const data = socket.data;
  if (!data) return;
  socket.data = null;
  socket.leave(data.room);
  const room = rooms[data.room];
  if (!room) return;
  room.players = room.players.filter((p) => p.id !== data.id);
  if (room.players.length === 0) delete rooms[data.room];
  else io.to(room.key).emit('update', { userid: data.id });
}

function playerOf(socket) {
  const room = socket.data && rooms[socket.data.room];
  return room && { room, player: room.players.find((p) => p.id === socket.data.id) };
}

io.on('connection', (socket) => {
  socket.on('showRoom', () => {
    socket.emit('showRoom', Object.values(rooms)
      .filter((r) => !r.private && r.players.length < r.limit)
      .map((r) => ({ limit: r.limit, players: r.players.length, size: r.size, key: r.key })));
  });

  socket.on('createRoom', (data) => {
    leave(socket);
    const key = 'room' + nextKey++;
    const room = { key, code: data.private ? newCode() : '', limit: data.players, size: data.size,
      cards: data.cards, private: !!data.private, players: [] };
    rooms[key] = room;
    addPlayer(room, socket, data);
    resetGame(room, data.game);
    socket.emit('createRoom', { room: key, code: room.code });
  });

  socket.on('joinToRoom', (data) => {
    const room = rooms[data.room];
    if (!room) return socket.emit('joinToRoom', { message: 'The room no longer exists' });
    if (room.players.length >= room.limit) return socket.emit('joinToRoom', { message: 'The room is full' });
    leave(socket);
    addPlayer(room, socket, data);
    socket.emit('joinToRoom', room.players.map((p) => p.id));
  });

  socket.on('joinToRoomByCode', (data) => {
    const room = Object.values(rooms).find((r) => r.code !== '' && r.code === data.code);
    if (!room) return socket.emit('joinToRoomByCode', { message: 'No room with this code' });
    if (room.players.length >= room.limit) return socket.emit('joinToRoomByCode', { message: 'The room is full' });
    leave(socket);
    addPlayer(room, socket, data);
    socket.emit('joinToRoomByCode', { room: { limit: room.limit, size: room.size, cards: room.cards }, roomKey: room.key });
  });

  // Everyone in the room gets the snapshot, so each one sees who has joined.
  socket.on('getRoom', (data) => {
    const room = rooms[data.room];
    if (room) io.to(room.key).emit('getRoom', roomSnapshot(room));
  });

  // A tap is relayed to the room; isPair says it is the player's second card. Power-ups
  // (val -5, -6, -8) are relayed as they are.
  socket.on('gameData', (data) => {
    const found = playerOf(socket);
    if (!found) return;
    const { room, player } = found;
    const val = Number(data.val);
    const msg = { id: data.id, val: data.val, count: data.count };
    if (val < 0) return io.to(room.key).emit('gameData', { continue: false, isPair: false, msg });
    if (player.first < 0) {
      player.first = val;
      return io.to(room.key).emit('gameData', { continue: false, isPair: false, msg });
    }
    const first = player.first;
    player.first = -1;
    io.to(room.key).emit('gameData', { continue: false, isPair: true, msg });
    if (first !== val && room.game[first] === room.game[val]) {
      room.solved.add(first);
      room.solved.add(val);
      player.score += 2; // one point a card: the app halves it
      player.matched = Number(room.game[val]);
      if (room.solved.size >= room.game.length) {
        const scores = {};
        room.players.forEach((p) => { scores[p.id] = { score: p.score }; });
        io.to(room.key).emit('endGame', scores);
      }
    }
  });

  // Every player acknowledges a finished move; the mover's pair (if any) is confirmed once.
  socket.on('continue', (data) => {
    const found = playerOf(socket);
    if (!found) return;
    io.to(found.room.key).emit('continue', { id: data.id });
    const mover = found.room.players.find((p) => p.id === data.id);
    if (mover && mover.matched !== undefined) {
      io.to(found.room.key).emit('gameData', { continue: true, number: mover.matched, user: mover.id });
      mover.matched = undefined;
    }
  });

  // The unsolved values change places (sent as numbers); solved positions stay as "yup".
  socket.on('shuffle', () => {
    const found = playerOf(socket);
    if (!found) return;
    const room = found.room;
    const open = room.game.filter((v, i) => !room.solved.has(i));
    for (let i = open.length - 1; i > 0; i--) {
      const j = Math.floor(Math.random() * (i + 1));
      [open[i], open[j]] = [open[j], open[i]];
    }
    let c = 0;
    room.game = room.game.map((v, i) => (room.solved.has(i) ? v : open[c++]));
    room.players.forEach((p) => { p.first = -1; });
    io.to(room.key).emit('shuffle', room.game.map((v, i) => (room.solved.has(i) ? 'yup' : Number(v))));
  });

  // Play again with the others: the latest deck is the room's new game.
  socket.on('createGame', (data) => {
    const found = playerOf(socket);
    if (!found) return;
    resetGame(found.room, data.game);
    io.to(found.room.key).emit('createGame', { game: data.game });
  });

  // Play again alone: the room opens again for new players.
  socket.on('enableRoom', (data) => {
    const found = playerOf(socket);
    if (found) resetGame(found.room, data.game);
  });

  socket.on('leftRoom', () => leave(socket));
  socket.on('disconnect', () => leave(socket));
  socket.on('ping', () => socket.emit('pong'));
  socket.on('changePing', (data) => {
    const found = playerOf(socket);
    if (found && found.player) found.player.ping = data.ping;
  });
});

server.listen(port, '127.0.0.1', () => console.log('socket stand-in listening on 127.0.0.1:' + port));
