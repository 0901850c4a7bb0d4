#!/usr/bin/env python3
# Stand-in for the app's weather web service (Configuration.SERVER_URL), which cannot be had.
# It answers the requests the client code makes (restful/client/*.java):
#   GET  /?action=NAME&json=URL-ENCODED-JSON
#   POST /  multipart/form-data with action=SAVEFOTOS, fotoFile and json {localidadId, deviceId}
# with {"status":"success","data":{...}} or {"status":"error","errorMessage":"..."}, working from
# data.json and from what it is sent (registrations, devices, metrics, photos are kept in memory).
# It also serves the images it hands out (placeholder PNGs, uploaded photos) and the blog pages.
# Usage: python3 weather_service.py PORT   (0 picks a free port)
import datetime
import json
import math
import os
import re
import struct
import sys
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'), encoding='utf-8') as f:
	DATA = json.load(f)
LOCALIDADES = {c['id']: c for c in DATA['localidades']}
DIAS = ['Lunes', 'Martes', 'Miércoles', 'Jueves', 'Viernes', 'Sábado', 'Domingo']
COLORES = {'satelite': (28, 58, 110), 'blog': (205, 125, 40), 'video': (55, 140, 70)}
MAX_LADO = 2000
SATELITE_W, SATELITE_H = 480, 800
THUMB_W, THUMB_H = 320, 180
DIA_MS = 24 * 60 * 60 * 1000

lock = threading.Lock()
registros = {}        # deviceId -> set of localidadId
dispositivos = {}     # GCM_ID -> deviceId
climas_ok = []        # climaOK records
acciones = []         # registerAction records
fotos = []            # photo records, as answered
archivos = {}         # photo id -> (content type, bytes)


class Error(Exception):
	pass


def ahora_ms():
	return int(time.time() * 1000)


def texto(p, clave):
	valor = p.get(clave)
	if valor is None or str(valor).strip() == '':
		raise Error('Falta ' + clave)
	return str(valor)


def localidad(p, clave):
	c = LOCALIDADES.get(str(p.get(clave, '')))
	if c is None:
		raise Error('Localidad inexistente')
	return c


def lado(valor, defecto):
	try:
		n = int(float(valor))
	except (TypeError, ValueError):
		n = defecto
	return max(1, min(n, MAX_LADO))


def png(w, h, rgb):
	def chunk(tipo, datos):
		return struct.pack('>I', len(datos)) + tipo + datos + struct.pack('>I', zlib.crc32(tipo + datos))
	fila = b'\x00' + bytes(rgb) * w
	return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
		+ chunk(b'IDAT', zlib.compress(fila * h)) + chunk(b'IEND', b''))


def distancia_km(lat1, lon1, lat2, lon2):
	p1, p2 = math.radians(lat1), math.radians(lat2)
	a = (math.sin((p2 - p1) / 2) ** 2
		+ math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2)
	return 6371.0 * 2 * math.asin(math.sqrt(a))


def localidad_completa(c, base, w, h):
	ahora = datetime.datetime.now()
	clima = dict(c['clima'])
	clima['momentoDia'] = 'd' if 6 <= ahora.hour < 20 else 'n'
	clima['ultimaActualizacion'] = str(ahora_ms())
	pronosticos = []
	for i, (estado, noche, minima, maxima, uv, viento, orientacion) in enumerate(c['pronostico']):
		dia = ahora.date() + datetime.timedelta(days=i)
		pronosticos.append({'estado': estado, 'estadoNoche': noche, 'momentoDia': 'd',
			'gradosMinima': minima, 'gradosMaxima': maxima, 'uv': uv, 'viento': viento,
			'vientoOrientacion': orientacion, 'dia': DIAS[dia.weekday()], 'diaNumero': '%02d' % dia.day})
	return {'id': c['id'], 'nombre': c['nombre'], 'videoId': c['videoId'],
		'sateliteURL': '%s/img/satelite/%s.png?w=%d&h=%d' % (base, c['id'], w, h),
		'paisId': DATA['provincias'][c['provinciaId']], 'provinciaId': c['provinciaId'],
		'climaActual': clima, 'pronosticos': pronosticos}


def entradas(c, categoria, clase, base):
	# Entries of one blog or video category, built from the titles in data.json.
	lista = []
	for n, titulo in enumerate(DATA[clase + 's'][categoria]['titulos'], 1):
		clave = '%s-%s-%d' % (c['id'], categoria, n)
		e = {'id': str(n), 'titulo': titulo.replace('{nombre}', c['nombre']),
			'imagenUrl': '%s/img/thumb/%s/%s.png' % (base, clase, clave),
			'fecha': str(ahora_ms() - n * DIA_MS), 'orden': str(n)}
		if clase == 'blog':
			e['url'] = '%s/blog/%s' % (base, clave)
		else:
			e['videoUrl'] = 'v' + clave
		lista.append(e)
	return lista


def categorias(c, clase, base):
	return [{'id': cat, 'nombre': d['nombre'], 'localidadId': c['id'],
		clase + 'Entradas': entradas(c, cat, clase, base)} for cat, d in sorted(DATA[clase + 's'].items())]


def get_localidades(p, base):
	provincia = texto(p, 'provinciaId')
	return {'localidades': [{'id': c['id'], 'nombre': c['nombre']}
		for c in DATA['localidades'] if c['provinciaId'] == provincia]}


def get_localidades_cercanas(p, base):
	try:
		lat, lon = float(p['latitud']), float(p['longitud'])
	except (KeyError, TypeError, ValueError):
		raise Error('Faltan latitud y longitud')
	cercanas = sorted((distancia_km(lat, lon, c['latitud'], c['longitud']), c) for c in DATA['localidades'])
	return {'localidades': [{'id': c['id'], 'nombre': c['nombre'], 'distancia': '%.1f' % d}
		for d, c in cercanas[:10]]}


def get_localidad_by_id(p, base):
	c = localidad(p, 'id')
	return {'localidad': localidad_completa(c, base, lado(p.get('w'), SATELITE_W), lado(p.get('h'), SATELITE_H))}


def get_localidades_by_id(p, base):
	ids = p.get('ids')
	if not isinstance(ids, list):
		raise Error('Falta ids')
	return {'localidades': [localidad_completa(LOCALIDADES[str(i)], base, SATELITE_W, SATELITE_H)
		for i in ids if str(i) in LOCALIDADES]}


def register_localidad(p, base, alta=True):
	device = texto(p, 'deviceId')
	c = localidad(p, 'localidadId')
	with lock:
		conjunto = registros.setdefault(device, set())
		if alta:
			conjunto.add(c['id'])
		else:
			conjunto.discard(c['id'])
	return {}


def get_videos(p, base):
	return {'videoCategorias': categorias(localidad(p, 'localidadId'), 'video', base)}


def get_blogs(p, base):
	return {'blogs': categorias(localidad(p, 'localidadId'), 'blog', base)}


def get_fotos(p, base):
	lid = localidad(p, 'localidadId')['id']
	with lock:
		return {'fotos': [f for f in fotos if f['localidadId'] == lid]}


def clima_ok(p, base):
	with lock:
		climas_ok.append(dict(p, fecha=str(ahora_ms())))
	return {}


def register_action(p, base):
	with lock:
		acciones.append(dict(p))
	return {}


def device_register(p, base):
	gcm = texto(p, 'GCM_ID')
	with lock:
		device = dispositivos.setdefault(gcm, str(len(dispositivos) + 1))
	return {'DEVICE_ID': device}


ACCIONES = {'getLocalidades': get_localidades, 'getLocalidadesCercanas': get_localidades_cercanas,
	'getLocalidadById': get_localidad_by_id, 'getLocalidadesById': get_localidades_by_id,
	'registerLocalidad': register_localidad,
	'unregisterLocalidad': lambda p, base: register_localidad(p, base, False),
	'getVideos': get_videos, 'getBlogs': get_blogs, 'getFotos': get_fotos,
	'climaOK': clima_ok, 'registerAction': register_action, 'deviceRegister': device_register}


def objeto(crudo):
	# the request's json argument: a JSON object
	try:
		p = json.loads(crudo)
	except ValueError:
		raise Error('json invalido')
	if not isinstance(p, dict):
		raise Error('json invalido')
	return p


def save_fotos(partes, base):
	# partes: name -> (content type, bytes), from the multipart form
	if 'json' not in partes:
		raise Error('json invalido')
	p = objeto(partes['json'][1].decode('utf-8'))
	c = localidad(p, 'localidadId')
	if 'fotoFile' not in partes or not partes['fotoFile'][1]:
		raise Error('Falta fotoFile')
	with lock:
		fid = str(len(archivos) + 1)
		archivos[fid] = (partes['fotoFile'][0] or 'image/jpeg', partes['fotoFile'][1])
		foto = {'id': fid, 'deviceId': str(p.get('deviceId') or ''), 'localidadId': c['id'], 'estado': '1',
			'fecha': str(ahora_ms()), 'localidadNombre': c['nombre'], 'url': '%s/fotos/%s.jpg' % (base, fid)}
		fotos.append(foto)
	return {'foto': foto}


def multipart(tipo, cuerpo):
	m = re.search(r'boundary="?([^";]+)"?', tipo or '')
	if not m:
		raise Error('Falta boundary')
	partes = {}
	for parte in cuerpo.split(b'--' + m.group(1).encode('latin-1'))[1:]:
		cabecera, sep, datos = parte.partition(b'\r\n\r\n')
		nombre = re.search(rb'name="([^"]*)"', cabecera)
		if not sep or not nombre:
			continue
		ctype = re.search(rb'(?i)content-type:\s*([^\r\n;]+)', cabecera)
		partes[nombre.group(1).decode('latin-1')] = (ctype.group(1).decode('latin-1') if ctype else None,
			datos[:-2] if datos.endswith(b'\r\n') else datos)
	return partes


class Handler(BaseHTTPRequestHandler):

	def log_message(self, formato, *args):
		pass

	def base(self):
		return 'http://' + (self.headers.get('Host') or '127.0.0.1:%d' % self.server.server_address[1])

	def enviar(self, codigo, tipo, cuerpo):
		self.send_response(codigo)
		self.send_header('Content-Type', tipo)
		self.send_header('Content-Length', str(len(cuerpo)))
		self.end_headers()
		self.wfile.write(cuerpo)

	def responder(self, funcion):
		try:
			respuesta = {'status': 'success', 'data': funcion()}
		except Error as e:
			respuesta = {'status': 'error', 'errorMessage': str(e)}
		self.enviar(200, 'application/json; charset=utf-8', json.dumps(respuesta).encode('utf-8'))

	def do_GET(self):
		url = urlsplit(self.path)
		q = parse_qs(url.query)
		if url.path in ('', '/'):
			self.responder(lambda: self.accion(q.get('action', [''])[0], q.get('json', ['{}'])[0]))
		elif re.fullmatch(r'/img/satelite/\d+\.png', url.path):
			w, h = lado(q.get('w', [None])[0], SATELITE_W), lado(q.get('h', [None])[0], SATELITE_H)
			self.enviar(200, 'image/png', png(w, h, COLORES['satelite']))
		elif re.fullmatch(r'/img/thumb/(blog|video)/[\w-]+\.png', url.path):
			self.enviar(200, 'image/png', png(THUMB_W, THUMB_H, COLORES[url.path.split('/')[3]]))
		elif re.fullmatch(r'/fotos/\d+\.jpg', url.path) and url.path[7:-4] in archivos:
			tipo, datos = archivos[url.path[7:-4]]
			self.enviar(200, tipo, datos)
		elif re.fullmatch(r'/blog/\d+-\d+-\d+', url.path):
			self.pagina_blog(url.path[6:].split('-'))
		else:
			self.enviar(404, 'text/plain', b'not found')

	def accion(self, nombre, crudo):
		if nombre not in ACCIONES:
			raise Error('Accion desconocida: ' + nombre)
		return ACCIONES[nombre](objeto(crudo), self.base())

	def pagina_blog(self, partes):
		lid, cat, n = partes
		c, blog = LOCALIDADES.get(lid), DATA['blogs'].get(cat)
		if not c or not blog or not 1 <= int(n) <= len(blog['titulos']):
			return self.enviar(404, 'text/plain', b'not found')
		titulo = blog['titulos'][int(n) - 1].replace('{nombre}', c['nombre'])
		html = '<html><head><meta charset="utf-8"><title>%s</title></head><body><h1>%s</h1><p>%s - %s</p></body></html>'
		self.enviar(200, 'text/html; charset=utf-8', (html % (titulo, titulo, blog['nombre'], c['nombre'])).encode('utf-8'))

	def do_POST(self):
		cuerpo = self.rfile.read(int(self.headers.get('Content-Length') or 0))
		if urlsplit(self.path).path not in ('', '/'):
			return self.enviar(404, 'text/plain', b'not found')

		def guardar():
			partes = multipart(self.headers.get('Content-Type'), cuerpo)
			accion = partes.get('action', (None, b''))[1].decode('utf-8').strip()
			if accion != 'SAVEFOTOS':
				raise Error('Accion desconocida: ' + accion)
			return save_fotos(partes, self.base())
		self.responder(guardar)


if __name__ == '__main__':
	servidor = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
	print('listening on http://127.0.0.1:%d' % servidor.server_address[1], flush=True)
	try:
		servidor.serve_forever()
	except KeyboardInterrupt:
		pass
