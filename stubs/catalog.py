#!/usr/bin/env python3
"""Stand-in for the game catalog servers (games api and games catalog) that the app asks for its lists.

GET /page/games/<name> answers the games of games.json filed under <name> ("home" or a category
as the app sends it) as a JSON array of {id, url, play, orientation, name}; url and play point back at
this server: /image/<id> answers game.png, /play/<id> a page naming the game.
Usage: python3 stubs/catalog.py [port]   (default 8765, on 127.0.0.1)
"""
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
GAMES = json.load(open(os.path.join(HERE, "games.json")))


class Catalog(BaseHTTPRequestHandler):
    def do_GET(self):
        base = "http://%s:%d" % self.server.server_address[:2]
        parts = self.path.strip("/").split("/")
        if parts[:2] == ["page", "games"] and len(parts) == 3:
            body = json.dumps([{"id": g["id"], "url": "%s/image/%d" % (base, g["id"]),
                                "play": "%s/play/%d" % (base, g["id"]),
                                "orientation": g["orientation"], "name": g["name"]}
                               for g in GAMES if parts[2] in g["categories"]]).encode()
            self.answer(200, "application/json", body)
        elif len(parts) == 2 and parts[0] == "image":
            self.answer(200, "image/png", open(os.path.join(HERE, "game.png"), "rb").read())
        elif len(parts) == 2 and parts[0] == "play" and any(str(g["id"]) == parts[1] for g in GAMES):
            name = next(g["name"] for g in GAMES if str(g["id"]) == parts[1])
            self.answer(200, "text/html", ("<html><body><h1>%s</h1></body></html>" % name).encode())
        else:
            self.answer(404, "text/plain", b"not found")

    def answer(self, status, kind, body):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print("catalog stand-in on http://127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Catalog).serve_forever()
